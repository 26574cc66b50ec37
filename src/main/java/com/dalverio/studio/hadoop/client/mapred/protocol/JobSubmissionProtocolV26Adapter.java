/*
 * Lets code written against JobSubmissionProtocol drive a server that speaks version 26 of the job
 * submission protocol, by forwarding each call to the wrapped proxy and returning its result or
 * exception unchanged. Only submitJob needs translation: version 26 takes a submit directory and
 * credentials, so the job path becomes the directory and a new Credentials object is supplied. The
 * staging area and system directory map to their own separate version 26 calls. The version 28
 * adapter reuses all of this by subclassing, and no state is kept beyond the proxy.
 */
package com.dalverio.studio.hadoop.client.mapred.protocol;

import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.Credentials;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobProfile;
import com.dalverio.studio.hadoop.client.mapred.data.JobQueueInfo;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskCompletionEvent;
import com.dalverio.studio.hadoop.client.mapred.data.TaskReport;

import java.io.IOException;

public class JobSubmissionProtocolV26Adapter extends RPCInterfaceAdapter implements JobSubmissionProtocol
{
    /**
     * Set only in the constructor, and no method here reassigns it, though unlike the field in the
     * version 23 adapter it is not declared final.
     */
    private JobSubmissionProtocolV26 proto;

    /**
     * Takes the version 26 type, so a version 28 proxy is also accepted, since that interface
     * extends this one.
     */
    public JobSubmissionProtocolV26Adapter(JobSubmissionProtocolV26 proto)
    {
        super(proto);
        this.proto = proto;
    }

    @Override
    public JobID getNewJobId() throws IOException
    {
        return proto.getNewJobId();
    }

    /**
     * The shared interface carries no credentials, so each submission builds a new Credentials
     * from its no-argument constructor and sends it with the id, with jobPath passed as the submit
     * directory; nothing from the caller fills the credentials.
     */
    @Override
    public JobStatus submitJob(JobID jname, String jobPath) throws IOException
    {
        return proto.submitJob(jname, jobPath, new Credentials());
    }

    @Override
    public ClusterStatus getClusterStatus(boolean detailed) throws IOException
    {
        return proto.getClusterStatus(detailed);
    }

    @Override
    public void killJob(JobID jobid) throws IOException
    {
        proto.killJob(jobid);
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
    public JobProfile getJobProfile(JobID jobid) throws IOException
    {
        return proto.getJobProfile(jobid);
    }

    @Override
    public JobStatus getJobStatus(JobID jobid) throws IOException
    {
        return proto.getJobStatus(jobid);
    }

    @Override
    public Counters getJobCounters(JobID jobid) throws IOException
    {
        return proto.getJobCounters(jobid);
    }

    @Override
    public TaskReport[] getMapTaskReports(JobID jobid) throws IOException
    {
        return proto.getMapTaskReports(jobid);
    }

    @Override
    public TaskReport[] getReduceTaskReports(JobID jobid) throws IOException
    {
        return proto.getReduceTaskReports(jobid);
    }

    @Override
    public TaskReport[] getCleanupTaskReports(JobID jobid) throws IOException
    {
        return proto.getCleanupTaskReports(jobid);
    }

    @Override
    public TaskReport[] getSetupTaskReports(JobID jobid) throws IOException
    {
        return proto.getSetupTaskReports(jobid);
    }

    @Override
    public String getFilesystemName() throws IOException
    {
        return proto.getFilesystemName();
    }

    @Override
    public JobStatus[] jobsToComplete() throws IOException
    {
        return proto.jobsToComplete();
    }

    @Override
    public JobStatus[] getAllJobs() throws IOException
    {
        return proto.getAllJobs();
    }

    @Override
    public TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid, int fromEventId, int maxEvents) throws IOException
    {
        return proto.getTaskCompletionEvents(jobid, fromEventId, maxEvents);
    }

    @Override
    public String[] getTaskDiagnostics(TaskAttemptID taskId) throws IOException
    {
        return proto.getTaskDiagnostics(taskId);
    }

    /**
     * The throws clause is wider than the version 26 call it wraps, which declares no IOException,
     * so this proxy call itself raises no checked exception.
     */
    @Override
    public String getSystemDir() throws IOException
    {
        return proto.getSystemDir();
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
    public JobStatus[] getJobsFromQueue(String queue) throws IOException
    {
        return proto.getJobsFromQueue(queue);
    }

    /**
     * Uses the dedicated version 26 staging area call, so its result can differ from getSystemDir,
     * unlike the version 23 adapter, which returns the system directory for both.
     */
    @Override
    public String getStagingAreaDir() throws IOException
    {
        return proto.getStagingAreaDir();
    }
}
