/*
 * Lets code written against JobSubmissionProtocol drive a server that speaks version 23 of the job
 * submission protocol. Nearly every method passes its arguments straight to the wrapped proxy and
 * returns its result or exception unchanged. Two calls need translation because version 23 lacks
 * what the shared interface asks for: submitJob drops the job path, and getStagingAreaDir falls
 * back to the system directory. The adapter keeps no state beyond the proxy, so calls can come in
 * any order.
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

public class JobSubmissionProtocolV23Adapter extends RPCInterfaceAdapter implements JobSubmissionProtocol
{
    /**
     * The version 23 proxy that every call is forwarded to; it is final, so it is set once in the
     * constructor and never swapped.
     */
    private final JobSubmissionProtocolV23 proto;

    /**
     * The same proxy goes both to RPCInterfaceAdapter and to the proto field; the forwarding
     * methods here use only the field.
     */
    public JobSubmissionProtocolV23Adapter(JobSubmissionProtocolV23 proto)
    {
        super(proto);
        this.proto = proto;
    }

    /**
     * Forwards the version handshake unchanged, so the answer comes from the version 23 proxy for
     * the caller's protocol name and client version.
     */
    @Override
    public long getProtocolVersion(String protocol, long clientVersion) throws IOException
    {
        return proto.getProtocolVersion(protocol, clientVersion);
    }

    /**
     * Version 23 takes only the job id, so jobPath is ignored and the server is expected to find
     * the job files under the system directory by job name; for example, submitJob(id, "/a") and
     * submitJob(id, "/b") send the same request.
     */
    @Override
    public JobStatus submitJob(JobID jname, String jobPath) throws IOException
    {
        return proto.submitJob(jname);
    }

    @Override
    public void setJobPriority(JobID jobid, String priority) throws IOException
    {
        proto.setJobPriority(jobid, priority);
    }

    @Override
    public boolean killTask(TaskAttemptID taskId, boolean shouldFail) throws IOException
    {
        return proto.killTask(taskId, shouldFail);
    }

    @Override
    public void killJob(JobID jobid) throws IOException
    {
        proto.killJob(jobid);
    }

    @Override
    public JobStatus[] jobsToComplete() throws IOException
    {
        return proto.jobsToComplete();
    }

    @Override
    public String[] getTaskDiagnostics(TaskAttemptID taskId) throws IOException
    {
        return proto.getTaskDiagnostics(taskId);
    }

    @Override
    public TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid, int fromEventId, int maxEvents) throws IOException
    {
        return proto.getTaskCompletionEvents(jobid, fromEventId, maxEvents);
    }

    /**
     * Declares no IOException, matching the version 23 signature, so any failure from the proxy
     * here can only reach the caller as an unchecked exception.
     */
    @Override
    public String getSystemDir()
    {
        return proto.getSystemDir();
    }

    @Override
    public TaskReport[] getSetupTaskReports(JobID jobid) throws IOException
    {
        return proto.getSetupTaskReports(jobid);
    }

    @Override
    public TaskReport[] getReduceTaskReports(JobID jobid) throws IOException
    {
        return proto.getReduceTaskReports(jobid);
    }

    @Override
    public JobQueueInfo[] getQueues() throws IOException
    {
        return proto.getQueues();
    }

    @Override
    public JobQueueInfo getQueueInfo(String queue) throws IOException
    {
        return proto.getQueueInfo(queue);
    }

    @Override
    public JobID getNewJobId() throws IOException
    {
        return proto.getNewJobId();
    }

    @Override
    public TaskReport[] getMapTaskReports(JobID jobid) throws IOException
    {
        return proto.getMapTaskReports(jobid);
    }

    @Override
    public JobStatus[] getJobsFromQueue(String queue) throws IOException
    {
        return proto.getJobsFromQueue(queue);
    }

    @Override
    public JobStatus getJobStatus(JobID jobid) throws IOException
    {
        return proto.getJobStatus(jobid);
    }

    @Override
    public JobProfile getJobProfile(JobID jobid) throws IOException
    {
        return proto.getJobProfile(jobid);
    }

    @Override
    public Counters getJobCounters(JobID jobid) throws IOException
    {
        return proto.getJobCounters(jobid);
    }

    @Override
    public String getFilesystemName() throws IOException
    {
        return proto.getFilesystemName();
    }

    @Override
    public ClusterStatus getClusterStatus(boolean detailed) throws IOException
    {
        return proto.getClusterStatus(detailed);
    }

    @Override
    public TaskReport[] getCleanupTaskReports(JobID jobid) throws IOException
    {
        return proto.getCleanupTaskReports(jobid);
    }

    @Override
    public JobStatus[] getAllJobs() throws IOException
    {
        return proto.getAllJobs();
    }
    
    /**
     * Version 23 has no staging area call, so the staging area is reported as the system
     * directory. It goes through this class's getSystemDir rather than the proxy directly, so it
     * ends at proto.getSystemDir(), and a subclass that overrides getSystemDir would change this
     * result too.
     */
    @Override
    public String getStagingAreaDir() throws IOException
    {
        return getSystemDir();
    }    
}
