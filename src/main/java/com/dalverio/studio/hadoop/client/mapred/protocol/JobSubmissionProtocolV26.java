package com.dalverio.studio.hadoop.client.mapred.protocol;

import com.dalverio.studio.hadoop.client.common.data.Text;
import com.dalverio.studio.hadoop.client.common.data.Token;
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;
import com.dalverio.studio.hadoop.client.mapred.data.AccessControlList;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.Credentials;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobProfile;
import com.dalverio.studio.hadoop.client.mapred.data.JobQueueInfo;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus;
import com.dalverio.studio.hadoop.client.mapred.data.QueueAclsInfo;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskCompletionEvent;
import com.dalverio.studio.hadoop.client.mapred.data.TaskReport;

import java.io.IOException;

/**
 * Client view of the JobTracker job submission RPC at protocol version 26. Compared with version
 * 23, submitJob also takes the submit directory and a Credentials object, and the staging area has
 * its own call. Queue administrators can be requested, and delegation tokens can be got, renewed
 * and cancelled. The token calls also declare InterruptedException, which callers must handle
 * alongside IOException. getSystemDir still throws nothing checked, while getStagingAreaDir may
 * throw IOException. As with version 23, signatures must stay as the server declares them.
 */
public interface JobSubmissionProtocolV26 extends VersionedProtocol
{
    /**
     * Same remote name as version 23; the versionID alone selects the wire layout.
     */
    public static final String NAME = "org.apache.hadoop.mapred.JobSubmissionProtocol";
    /**
     * Must equal the server's protocol version for calls to line up.
     */
    public static final long versionID = 26L;
    
  /**
   * Allocate a name for the job.
   * @return a unique job name for submitting jobs.
   * @throws IOException
   */
  public JobID getNewJobId() throws IOException;
  
  /**
   * Submit a Job for execution.  Returns the latest profile for
   * that job.
   * The job files should be submitted in <b>system-dir</b>/<b>jobName</b>.
   * Give a user job group information
   */
  public JobStatus submitJob(JobID jobName, String jobSubmitDir, Credentials ts) throws IOException;

  /**
   * Get the current status of the cluster
   * 
   * @param detailed if true then report tracker names as well
   * @return summary of the state of the cluster
   */
  public ClusterStatus getClusterStatus(boolean detailed) throws IOException;
  
  /**
   * Get the administrators of the given job-queue.
   * This method is for hadoop internal use only.
   * @param queueName
   * @return Queue administrators ACL for the queue to which job is
   *         submitted to
   * @throws IOException
   */
  public AccessControlList getQueueAdmins(String queueName) throws IOException;
  
  /**
   * Killing a job returns nothing, so failures surface only as IOException.
   */
  public void killJob(JobID jobid) throws IOException;
  /**
   * Priority travels as a plain string and is not checked here.
   */
  public void setJobPriority(JobID jobid, 
                             String priority) throws IOException;

 /**
   * Kill indicated task attempt.
   * @param taskId the id of the task to kill.
   * @param shouldFail if true the task is failed and added to failed tasks list, otherwise
   * it is just killed, w/o affecting job failure status.  
   */ 
  public boolean killTask(TaskAttemptID taskId, boolean shouldFail) throws IOException;
  
  /**
   * Grab a handle to a job that is already known to the JobTracker.
   * @return Profile of the job, or null if not found. 
   */
  public JobProfile getJobProfile(JobID jobid) throws IOException;

  /**
   * Grab a handle to a job that is already known to the JobTracker.
   * @return Status of the job, or null if not found.
   */
  public JobStatus getJobStatus(JobID jobid) throws IOException;

  /**
   * Grab the current job counters
   */
  public Counters getJobCounters(JobID jobid) throws IOException;

  /**
   * Grab a bunch of info on the tasks that make up the job
   */
  public TaskReport[] getMapTaskReports(JobID jobid) throws IOException;
  /**
   * Reduce, cleanup and setup reports share the map reports' shape, with one array per task kind.
   */
  public TaskReport[] getReduceTaskReports(JobID jobid) throws IOException;
  public TaskReport[] getCleanupTaskReports(JobID jobid) throws IOException;
  public TaskReport[] getSetupTaskReports(JobID jobid) throws IOException;
    
  /**
   * A MapReduce system always operates on a single filesystem.  This 
   * function returns the fs name.  ('local' if the localfs'; 'addr:port' 
   * if dfs).  The client can then copy files into the right locations 
   * prior to submitting the job.
   */
  public String getFilesystemName() throws IOException;

  /** 
   * Get the jobs that are not completed and not failed.
   * @return array of JobStatus for the running/to-be-run jobs.
   * @throws IOException
   */
  public JobStatus[] jobsToComplete() throws IOException;
  
  /**
   * Get all the jobs submitted. 
   * @return array of JobStatus for the submitted jobs
   * @throws IOException
   */
  public JobStatus[] getAllJobs() throws IOException;
  
  /**
   * Get task completion events for the jobid, starting from fromEventId. 
   * Returns empty array if no events are available. 
   * @param jobid job id 
   * @param fromEventId event id to start from.
   * @param maxEvents the max number of events we want to look at 
   * @return array of task completion events. 
   * @throws IOException
   */
  public TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid
      , int fromEventId, int maxEvents) throws IOException;
  
  /**
   * Get the diagnostics for a given task in a given job
   * @param taskId the id of the task
   * @return an array of the diagnostic messages
   */
  public String[] getTaskDiagnostics(TaskAttemptID taskId) throws IOException;
  
  /**
   * Grab the jobtracker system directory path
   * where job-specific files will  be placed.
   * 
   * @return the system directory where job-specific files are to be placed.
   */
  public String getSystemDir();
  
  /**
   * Grab the jobtracker system directory path
   * where job-specific files are to be placed.
   * 
   * @return the system directory where job-specific files are to be placed.
   */
  public String getStagingAreaDir() throws IOException;
  
  /**
   * Returns an array of queue information objects about root level queues
   * configured
   * 
   * @return the array of root level JobQueueInfo objects
   * @throws IOException
   */
  public JobQueueInfo[] getQueues() throws IOException;

  /**
   * Returns a JobQueueInfo object for a given queue name
   * 
   * @param queue name of the queue
   * @return JobQueueInfo
   * @throws IOException 
   */
  public JobQueueInfo getQueueInfo(String queue) throws IOException;

  /**
   * Gets all the jobs which were added to particular Job Queue
   * 
   * @param queue name of the queue
   * @return array of JobStatus for the jobs being handled by the queue
   * @throws IOException
   */
  public JobStatus[] getJobsFromQueue(String queue)
      throws IOException;

  /**
   * Gets the Queue ACLs for current user
   * @return array of QueueAclsInfo object for current user.
   * @throws IOException
   */
  public QueueAclsInfo[] getQueueAclsForCurrentUser() 
      throws IOException;

  /**
   * Gets the delegation token for the given user.
   * @param renewer the user who can renew the token
   * @return the new token
   * @throws IOException
   */
  public Token getDelegationToken(Text renewer
                                          ) throws IOException,
                                                   InterruptedException;
  
  /**
   * Renew an existing delegation token.
   * @param token the token to renew
   * @return the new expiration time
   * @throws IOException
   */
  public long renewDelegationToken(Token token 
                                   ) throws IOException,
                                            InterruptedException;
  
  /**
   * Cancel a delegation token.
   * @param token the token to cancel
   * @throws IOException
   */
  public void cancelDelegationToken(Token token
                                    ) throws IOException, 
                                             InterruptedException;
  
}
