/*
 * Presents a ClientProtocolV28 proxy as a JobSubmissionProtocol. Most methods forward one call to
 * the proxy and turn its InterruptedException into an InterruptedIOException, so callers see only
 * IOException. Some answers are built from other calls: jobsToComplete filters getAllJobs,
 * getCleanupTaskReports joins two report kinds, and getStagingAreaDir reuses getSystemDir.
 * getJobsFromQueue answers with an empty array, and getJobProfile always fails.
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
import com.dalverio.studio.hadoop.client.mapred.data.TaskType;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

public class ClientProtocolV28Adapter extends RPCInterfaceAdapter implements JobSubmissionProtocol {
	
	/**
	 * The V28 proxy that every forwarding method calls; the constructor also hands it to the
	 * superclass.
	 */
	private final ClientProtocolV28 proto;
	
    public ClientProtocolV28Adapter(ClientProtocolV28 proto) {
    	super(proto);
		this.proto = proto;
	}
 
    /**
     * Wrap an InterruptedException inside an InterruptedIOException and throw it.
     * Never returns normally.
     */
    private static Object throwInterruptedIOException(Throwable cause) throws InterruptedIOException {
        // If the cause has a null message, the text ends in "null".
        InterruptedIOException e = new InterruptedIOException("I/O Interrupted: " + cause.getMessage());
        // InterruptedIOException has no constructor that takes a cause, so the original exception
        // is attached here and stays reachable through getCause.
        e.initCause(cause);
        // Always throws. The Object return type lets callers write "return (T) helper(e)" and
        // satisfy the compiler's return check; the cast never runs.
        throw e;
    }

    @Override
    public long getProtocolVersion(String protocol, long clientVersion) throws IOException {
        // No try block is needed, because this version call declares no InterruptedException.
        return proto.getProtocolVersion(protocol, clientVersion);
    }

    @Override
    public JobStatus submitJob(JobID jobName, String jobPath) throws IOException {
        try {
			// The jobPath argument is not sent; the V28 call takes only the ID.
			return proto.submitJob(jobName);
		} catch (InterruptedException e) {
			return (JobStatus) throwInterruptedIOException(e);
		}
    }

    @Override
    public void setJobPriority(JobID jobid, String priority) throws IOException {
        try {
			proto.setJobPriority(jobid, priority);
		} catch (InterruptedException e) {
			// The method is void, so nothing is returned; the helper throws.
			throwInterruptedIOException(e);
		}
    }

    @Override
    public boolean killTask(TaskAttemptID taskId, boolean shouldFail) throws IOException {
        try {
			return proto.killTask(taskId, shouldFail);
		} catch (InterruptedException e) {
			// The Boolean cast and unboxing are never reached, because the helper always throws.
			return (Boolean) throwInterruptedIOException(e);
		}
    }

    @Override
    public void killJob(JobID jobid) throws IOException {
        try {
			proto.killJob(jobid);
		} catch (InterruptedException e) {
			throwInterruptedIOException(e);
		}
    }

    @Override
    public JobStatus[] jobsToComplete() throws IOException {
        // Built on getAllJobs, which has already converted any interruption.
        JobStatus[] jobs = getAllJobs();
        List<JobStatus> out = new ArrayList<JobStatus>();
        for (JobStatus js : jobs) {
        	// Only PREP and RUNNING jobs are kept, in their original order. For example, of three
        	// jobs in RUNNING, PREP and any other state, two are returned.
        	switch (js.getRunState()) {
        	case PREP:
        	case RUNNING:
        		out.add(js);
        		break;
        	default:
        		break;
        	}
        }
        // Gives an empty array when no job is pending or running.
        return out.toArray(new JobStatus[out.size()]);
    }

    @Override
    public String[] getTaskDiagnostics(TaskAttemptID taskId) throws IOException {
        try {
			return proto.getTaskDiagnostics(taskId);
		} catch (InterruptedException e) {
			return (String[]) throwInterruptedIOException(e);
		}
    }

    @Override
    public TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid, int fromEventId, int maxEvents) throws IOException {
        try {
			return proto.getTaskCompletionEvents(jobid, fromEventId, maxEvents);
		} catch (InterruptedException e) {
			return (TaskCompletionEvent[]) throwInterruptedIOException(e);
		}
    }

    @Override
    public String getSystemDir() throws IOException {
        try {
			return proto.getSystemDir();
		} catch (InterruptedException e) {
			return (String) throwInterruptedIOException(e);
		}
    }

    @Override
    public TaskReport[] getSetupTaskReports(JobID jobid) throws IOException {
        try {
			return proto.getTaskReports(jobid, TaskType.JOB_SETUP);
		} catch (InterruptedException e) {
			return (TaskReport[]) throwInterruptedIOException(e);
		}
    }

    @Override
    public TaskReport[] getReduceTaskReports(JobID jobid) throws IOException {
        try {
			return proto.getTaskReports(jobid, TaskType.REDUCE);
		} catch (InterruptedException e) {
			return (TaskReport[]) throwInterruptedIOException(e);
		}
    }

    @Override
    public JobQueueInfo[] getQueues() throws IOException {
        try {
			return proto.getQueues();
		} catch (InterruptedException e) {
			return (JobQueueInfo[]) throwInterruptedIOException(e);
		}
    }

    @Override
    public JobQueueInfo getQueueInfo(String queue) throws IOException {
        try {
			// The V28 name for this call is getQueue.
			return proto.getQueue(queue);
		} catch (InterruptedException e) {
			return (JobQueueInfo) throwInterruptedIOException(e);
		}
    }

    @Override
    public JobID getNewJobId() throws IOException {
        try {
			// The V28 method spells the name getNewJobID, with a capital D.
			return proto.getNewJobID();
		} catch (InterruptedException e) {
			return (JobID) throwInterruptedIOException(e);
		}
    }

    @Override
    public TaskReport[] getMapTaskReports(JobID jobid) throws IOException {
        try {
			return proto.getTaskReports(jobid, TaskType.MAP);
		} catch (InterruptedException e) {
			return (TaskReport[]) throwInterruptedIOException(e);
		}
    }

    @Override
    public JobStatus[] getJobsFromQueue(String queue) throws IOException {
    	// getJobsFromQueue() is not supported in this version of Hadoop.
    	return new JobStatus[0];
    }

    @Override
    public JobStatus getJobStatus(JobID jobid) throws IOException {
        try {
			return proto.getJobStatus(jobid);
		} catch (InterruptedException e) {
			return (JobStatus) throwInterruptedIOException(e);
		}
    }

    @Override
    public JobProfile getJobProfile(JobID jobid) throws IOException {
    	// Every call fails with IOException, unlike getJobsFromQueue, which answers with an empty
    	// array.
    	throw new IOException("getJobProfile() is not supported in this version of Hadoop.");

    }

    @Override
    public Counters getJobCounters(JobID jobid) throws IOException {
        try {
			return proto.getJobCounters(jobid);
		} catch (InterruptedException e) {
			return (Counters) throwInterruptedIOException(e);
		}
    }

    @Override
    public String getFilesystemName() throws IOException {
        try {
			return proto.getFilesystemName();
		} catch (InterruptedException e) {
			return (String) throwInterruptedIOException(e);
		}
    }

    @Override
    public ClusterStatus getClusterStatus(boolean detailed) throws IOException {
        try {
			// The detailed flag is ignored, because getClusterMetrics takes no parameter.
			return proto.getClusterMetrics();
		} catch (InterruptedException e) {
			return (ClusterStatus) throwInterruptedIOException(e);
		}
    }

    @Override
    public TaskReport[] getCleanupTaskReports(JobID jobid) throws IOException {
    	try {
			// Makes two separate RPCs; if the second is interrupted, the first result is
			// discarded.
			TaskReport[] jobCleanup = proto.getTaskReports(jobid, TaskType.JOB_CLEANUP);
			TaskReport[] taskCleanup = proto.getTaskReports(jobid, TaskType.TASK_CLEANUP);
			// When one side is empty, the other array itself is returned without copying.
			if (jobCleanup.length == 0) {
				return taskCleanup;
			}
			if (taskCleanup.length == 0) {
				return jobCleanup;
			}
			// For example, 2 job-cleanup and 3 task-cleanup reports give length 5: job cleanup at
			// indexes 0–1 and task cleanup at 2–4.
			TaskReport[] out = new TaskReport[jobCleanup.length + taskCleanup.length];
			System.arraycopy(jobCleanup, 0, out, 0, jobCleanup.length);
			System.arraycopy(taskCleanup, 0, out, jobCleanup.length, taskCleanup.length);
			return out;
		} catch (InterruptedException e) {
			return (TaskReport[]) throwInterruptedIOException(e);
		}
    }

    @Override
    public JobStatus[] getAllJobs() throws IOException {
    	try {
			return proto.getAllJobs();
		} catch (InterruptedException e) {
			return (JobStatus[]) throwInterruptedIOException(e);
		}
    }

    /**
     * The staging area is treated as the regular system directory.
     */
    @Override
    public String getStagingAreaDir() throws IOException {
    	// Inherits getSystemDir's conversion of interruptions.
    	return getSystemDir();
    }

	
}
