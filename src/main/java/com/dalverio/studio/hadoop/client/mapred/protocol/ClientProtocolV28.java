/*
 * Declares the job tracker calls offered at version 28 of the remote client protocol, as an RPC
 * interface built on VersionedProtocol. Every method declares both IOException and
 * InterruptedException, so callers must handle interruption as a checked exception.
 * ClientProtocolV28Adapter below wraps an instance of this interface and converts those
 * interruptions into InterruptedIOException.
 */
package com.dalverio.studio.hadoop.client.mapred.protocol;

import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobQueueInfo;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus;
import com.dalverio.studio.hadoop.client.mapred.data.QueueAclsInfo;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskCompletionEvent;
import com.dalverio.studio.hadoop.client.mapred.data.TaskReport;
import com.dalverio.studio.hadoop.client.mapred.data.TaskTrackerInfo;
import com.dalverio.studio.hadoop.client.mapred.data.TaskType;

import java.io.IOException;

public interface ClientProtocolV28 extends VersionedProtocol {
	/**
	 * Fully qualified remote interface name, held as a string rather than as a class reference.
	 */
	public static final String NAME = "org.apache.hadoop.mapreduce.protocol.ClientProtocol";
	
	/**
	 * Version number of this interface, matching the V28 suffix of the type name.
	 */
	public static final long versionID = 28L;
	
	JobID getNewJobID() throws IOException, InterruptedException;
	
	/**
	 * Takes only the job ID; the adapter drops the job path its own submitJob receives.
	 */
	JobStatus submitJob(JobID jobId) throws IOException, InterruptedException;
	
	ClusterStatus getClusterMetrics() throws IOException, InterruptedException;

	/**
	 * The tracker's state comes back as a java.lang.Thread.State value.
	 */
	Thread.State getJobTrackerState() throws IOException, InterruptedException;
	
	long getTaskTrackerExpiryInterval() throws IOException, InterruptedException;
	
	void killJob(JobID jobid) throws IOException, InterruptedException;
	
	void setJobPriority(JobID jobid, String priority) throws IOException, InterruptedException;
	
	boolean killTask(TaskAttemptID taskId, boolean shouldFail) throws IOException, InterruptedException;
	
	JobStatus getJobStatus(JobID jobid) throws IOException, InterruptedException;
	
	Counters getJobCounters(JobID jobid) throws IOException, InterruptedException;
	
	/**
	 * One call returns reports for one task type; the adapter calls it once each for map, reduce
	 * and setup, and twice for cleanup.
	 */
	TaskReport[] getTaskReports(JobID jobid, TaskType type) throws IOException, InterruptedException;
	
	String getFilesystemName() throws IOException, InterruptedException;
	
	JobStatus[] getAllJobs() throws IOException, InterruptedException;
	
	/**
	 * The adapter passes fromEventId and maxEvents through unchanged.
	 */
	TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid, int fromEventId,
			int maxEvents) throws IOException, InterruptedException;
	
	String[] getTaskDiagnostics(TaskAttemptID taskId) throws IOException, InterruptedException;
	
	TaskTrackerInfo[] getActiveTrackers() throws IOException, InterruptedException;
	
	TaskTrackerInfo[] getBlacklistedTrackers() throws IOException, InterruptedException;
	
	String getSystemDir() throws IOException, InterruptedException;
	
	String getJobHistoryDir() throws IOException, InterruptedException;
	
	JobQueueInfo[] getQueues() throws IOException, InterruptedException;
	
	JobQueueInfo getQueue(String queue) throws IOException, InterruptedException;
	
	QueueAclsInfo[] getQueueAclsForCurrentUser() throws IOException, InterruptedException;

	JobQueueInfo[] getRootQueues() throws IOException, InterruptedException;
	
	JobQueueInfo[] getChildQueues(String queueName) throws IOException, InterruptedException;
	
}
