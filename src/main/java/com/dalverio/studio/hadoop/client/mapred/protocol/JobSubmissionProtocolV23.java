package com.dalverio.studio.hadoop.client.mapred.protocol;

import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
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
 * Client view of the JobTracker job submission RPC at protocol version 23. The server matches each
 * call by method name and parameter types, so these signatures must stay as the server declares
 * them.
 */
public interface JobSubmissionProtocolV23 extends VersionedProtocol
{
    /**
     * The remote protocol name is shared by every version; only versionID tells them apart.
     */
    public static final String NAME = "org.apache.hadoop.mapred.JobSubmissionProtocol";
    /**
     * Must equal the server's protocol version for calls to line up.
     */
    public static final long versionID = 23L;
    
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
   */
  public JobStatus submitJob(JobID jobName) throws IOException;

  /**
   * Get the current status of the cluster
   * 
   * @param detailed if true then report tracker names as well
   * @return summary of the state of the cluster
   */
  public ClusterStatus getClusterStatus(boolean detailed) throws IOException;
  
  /**
   * Priority is passed as a plain string; nothing here checks it against known priority names.
   */
  public void killJob(JobID jobid) throws IOException;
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
   * These share the map reports' shape, with one array per task kind of the job.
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
   * Grab the jobtracker system directory path where job-specific files are to be placed.
   * 
   * @return the system directory where job-specific files are to be placed.
   */
  public String getSystemDir();
  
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
   * Lists the jobs submitted to the named queue.
   */
  public JobStatus[] getJobsFromQueue(String queue)
      throws IOException;

  /**
   * Reports the queue operations allowed to the user the connection runs as.
   */
  public QueueAclsInfo[] getQueueAclsForCurrentUser() 
      throws IOException;
  
}
