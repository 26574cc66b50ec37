package com.dalverio.studio.hadoop.client.mapred.protocol;

import com.dalverio.studio.hadoop.client.io.rpc.RPCInterface;
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;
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

/**
 * Version-independent job tracker interface used by the client. Each JobSubmissionProtocolVnn
 * adapter maps it onto one wire version and answers locally for calls that version lacks.
 */
public interface JobSubmissionProtocol extends RPCInterface, VersionedProtocol {

	JobID getNewJobId() throws IOException;

	/**
	 * jobPath is accepted here, but the V10, V16 and V20 adapters forward only jobName to the
	 * server.
	 */
	JobStatus submitJob(JobID jobName,String jobPath) throws IOException;

	/**
	 * The detailed flag reaches the server only through the V20 adapter (and V22, which inherits
	 * it); the V10 and V16 adapters drop it.
	 */
	ClusterStatus getClusterStatus(boolean detailed) throws IOException;

	void killJob(JobID jobid) throws IOException;

	void setJobPriority(JobID jobid, String priority) throws IOException;

	boolean killTask(TaskAttemptID taskId, boolean shouldFail)
			throws IOException;

	JobProfile getJobProfile(JobID jobid) throws IOException;

	JobStatus getJobStatus(JobID jobid) throws IOException;

	Counters getJobCounters(JobID jobid) throws IOException;

	TaskReport[] getMapTaskReports(JobID jobid) throws IOException;

	TaskReport[] getReduceTaskReports(JobID jobid) throws IOException;

	TaskReport[] getCleanupTaskReports(JobID jobid) throws IOException;

	TaskReport[] getSetupTaskReports(JobID jobid) throws IOException;

	String getFilesystemName() throws IOException;

	@Deprecated
	JobStatus[] jobsToComplete() throws IOException;

	JobStatus[] getAllJobs() throws IOException;

	TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid,
			int fromEventId, int maxEvents) throws IOException;

	String[] getTaskDiagnostics(TaskAttemptID taskId) throws IOException;

	/**
	 * get the system directory of mapreduce cluster.
	 */
	public String getSystemDir() throws IOException;

	/**
	 * Returns an array of queue information objects about all the Job Queues
	 * configured.
	 * 
	 * @return Array of JobQueueInfo objects
	 * @throws IOException
	 */
	JobQueueInfo[] getQueues() throws IOException;

	/**
	 * Gets the queue information associated to a particular Job Queue
	 * 
	 * @param queueName
	 *            name of the job queue.
	 * @return Job Queue information.
	 * @throws IOException
	 */
	JobQueueInfo getQueueInfo(String queueName) throws IOException;

	/**
	 * @return Gets all the jobs which were added to particular Job Queue
	 * @throws IOException
	 */
	JobStatus[] getJobsFromQueue(String queue) throws IOException;

	/**
	 * Every adapter shown answers this with getSystemDir().
	 */
	String getStagingAreaDir() throws IOException;

}
