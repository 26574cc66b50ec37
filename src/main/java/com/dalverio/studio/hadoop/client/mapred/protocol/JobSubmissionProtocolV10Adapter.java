/*
 * Lets callers written against the common JobSubmissionProtocol talk to a server that speaks
 * job-submission protocol version 10. Each call that has a V10 counterpart is forwarded to the
 * wrapped V10 proxy. The other calls are answered locally with empty arrays, null or no action,
 * because V10 declares no such operation. Arguments that V10 methods cannot carry, such as the job
 * path and the detailed flag, are dropped before the call.
 */
package com.dalverio.studio.hadoop.client.mapred.protocol;

import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobProfile;
import com.dalverio.studio.hadoop.client.mapred.data.JobQueueInfo;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskCompletionEvent;
import com.dalverio.studio.hadoop.client.mapred.data.TaskReport;

import java.io.IOException;

public class JobSubmissionProtocolV10Adapter extends RPCInterfaceAdapter implements JobSubmissionProtocol {

	/**
	 * Typed handle to the V10 proxy. It is the same object passed to super, and every forwarding
	 * method below calls through it.
	 */
	private final JobSubmissionProtocolV10 proto;
	
	public JobSubmissionProtocolV10Adapter(JobSubmissionProtocolV10 proto) {
		super(proto);
		this.proto = proto;
	}

	/**
	 * V10 submission takes only the job id, so jobPath is never sent to the server.
	 */
	@Override
	public JobStatus submitJob(JobID jobName,String jobPath) throws IOException {
		return this.proto.submitJob(jobName);
	}

	/**
	 * V10 declares no priority call, so this returns without contacting the server and the job's
	 * priority stays as it was.
	 */
	@Override
	public void setJobPriority(JobID jobid, String priority) throws IOException {
	}

	@Override
	public boolean killTask(TaskAttemptID taskId, boolean shouldFail) throws IOException {
		return this.proto.killTask(taskId, shouldFail);
	}

	@Override
	public void killJob(JobID jobid) throws IOException {
		this.proto.killJob(jobid);
	}

	@Override
	public JobStatus[] jobsToComplete() throws IOException {
		return this.proto.jobsToComplete();
	}

	@Override
	public String[] getTaskDiagnostics(TaskAttemptID taskId) throws IOException {
		return this.proto.getTaskDiagnostics(taskId);
	}

	@Override
	public TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid, int fromEventId, int maxEvents) throws IOException {
		return this.proto.getTaskCompletionEvents(jobid, fromEventId, maxEvents);
	}

	@Override
	public String getSystemDir() {
		return this.proto.getSystemDir();
	}


	/**
	 * V10 has no setup-report call, so a new empty array is returned and callers can loop over it
	 * without a null check.
	 */
	@Override
	public TaskReport[] getSetupTaskReports(JobID jobid) throws IOException {
		return new TaskReport[0];
	}

	@Override
	public TaskReport[] getReduceTaskReports(JobID jobid) throws IOException {
		return this.proto.getReduceTaskReports(jobid);
	}

	@Override
	public JobQueueInfo[] getQueues() throws IOException {
		return new JobQueueInfo[0];
	}

	/**
	 * Returns null for every queue name, so callers must handle a missing queue.
	 */
	@Override
	public JobQueueInfo getQueueInfo(String queueName) throws IOException {
		return null;
	}

	@Override
	public JobID getNewJobId() throws IOException {
		return this.proto.getNewJobId();
	}

	@Override
	public TaskReport[] getMapTaskReports(JobID jobid) throws IOException {
		return this.proto.getMapTaskReports(jobid);
	}

	/**
	 * Always empty, because V10 exposes no queues to list jobs from.
	 */
	@Override
	public JobStatus[] getJobsFromQueue(String queue) throws IOException {
		return new JobStatus[0];
	}

	@Override
	public JobStatus getJobStatus(JobID jobid) throws IOException {
		return this.proto.getJobStatus(jobid);
	}

	@Override
	public JobProfile getJobProfile(JobID jobid) throws IOException {
		return this.proto.getJobProfile(jobid);
	}

	@Override
	public Counters getJobCounters(JobID jobid) throws IOException {
		return this.proto.getJobCounters(jobid);
	}

	@Override
	public String getFilesystemName() throws IOException {
		return this.proto.getFilesystemName();
	}

	/**
	 * V10's cluster status call takes no argument, so detailed is ignored and true and false give
	 * the same result.
	 */
	@Override
	public ClusterStatus getClusterStatus(boolean detailed) throws IOException {
		return this.proto.getClusterStatus();
	}

	/**
	 * V10 has no cleanup-report call, so an empty array is returned here, as for setup reports.
	 */
	@Override
	public TaskReport[] getCleanupTaskReports(JobID jobid) throws IOException {
		return new TaskReport[0];
	}

	@Override
	public JobStatus[] getAllJobs() throws IOException {
		return this.proto.getAllJobs();
	}

	/**
	 * V10 has no staging-area call, so this returns the system directory through this adapter's
	 * getSystemDir.
	 */
	@Override
	public String getStagingAreaDir() throws IOException {
		return getSystemDir();
	}

}
