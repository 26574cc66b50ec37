/*
 * Adapts a server that speaks job-submission protocol version 20 to the common
 * JobSubmissionProtocol interface. Each method forwards to the wrapped V20 proxy with the same
 * arguments, with two exceptions: submitJob sends only the job id, and getStagingAreaDir answers
 * with the system directory. Unlike the V16 adapter, this one passes the detailed flag of
 * getClusterStatus to the server. The V22 adapter extends this class, so any change here also
 * applies to version 22 servers.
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

public class JobSubmissionProtocolV20Adapter extends RPCInterfaceAdapter implements JobSubmissionProtocol {

	/**
	 * Typed as V20, which also lets a V22 proxy be stored here because V22 extends V20.
	 */
	private final JobSubmissionProtocolV20 proto;
	
	public JobSubmissionProtocolV20Adapter(JobSubmissionProtocolV20 proto) {
		super(proto);
		this.proto = proto;
	}

	
	/**
	 * Version negotiation goes to the wrapped proxy instead of the inherited implementation.
	 */
	@Override
	public long getProtocolVersion(String protocol, long clientVersion) throws IOException {
		return this.proto.getProtocolVersion(protocol, clientVersion);
	}


	/**
	 * Only the job id is sent, because V20 submission has no path parameter.
	 */
	@Override
	public JobStatus submitJob(JobID jobName,String jobPath) throws IOException {
		return this.proto.submitJob(jobName);
	}


	@Override
	public void setJobPriority(JobID jobid, String priority) throws IOException {
		this.proto.setJobPriority(jobid, priority);
	}


	@Override
	public boolean killTask(TaskAttemptID taskId, boolean shouldFail)
			throws IOException {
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


	/**
	 * fromEventId and maxEvents are passed unchanged, and this adapter does no paging or bounds
	 * checks.
	 */
	@Override
	public TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid,
			int fromEventId, int maxEvents) throws IOException {
		return this.proto.getTaskCompletionEvents(jobid, fromEventId, maxEvents);
	}


	/**
	 * V20 declares getSystemDir without IOException, so this override omits it too.
	 */
	@Override
	public String getSystemDir() {
		return this.proto.getSystemDir();
	}


	@Override
	public TaskReport[] getSetupTaskReports(JobID jobid) throws IOException {
		return this.proto.getSetupTaskReports(jobid);
	}


	@Override
	public TaskReport[] getReduceTaskReports(JobID jobid) throws IOException {
		return this.proto.getReduceTaskReports(jobid);
	}


	@Override
	public JobQueueInfo[] getQueues() throws IOException {
		return this.proto.getQueues();
	}


	@Override
	public JobQueueInfo getQueueInfo(String queue) throws IOException {
		return this.proto.getQueueInfo(queue);
	}


	@Override
	public JobID getNewJobId() throws IOException {
		return this.proto.getNewJobId();
	}


	@Override
	public TaskReport[] getMapTaskReports(JobID jobid) throws IOException {
		return this.proto.getMapTaskReports(jobid);
	}


	@Override
	public JobStatus[] getJobsFromQueue(String queue) throws IOException {
		return this.proto.getJobsFromQueue(queue);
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
	 * detailed is forwarded, so true asks V20 for the fuller status, which V20's own doc says
	 * includes tracker names.
	 */
	@Override
	public ClusterStatus getClusterStatus(boolean detailed) throws IOException {
		return this.proto.getClusterStatus(detailed);
	}


	@Override
	public TaskReport[] getCleanupTaskReports(JobID jobid) throws IOException {
		return this.proto.getCleanupTaskReports(jobid);
	}


	@Override
	public JobStatus[] getAllJobs() throws IOException {
		return this.proto.getAllJobs();
	}


	/**
	 * V20 has no staging-area call, so the system directory from getSystemDir is returned instead.
	 */
	@Override
	public String getStagingAreaDir() throws IOException {
		return getSystemDir();
	}

}
