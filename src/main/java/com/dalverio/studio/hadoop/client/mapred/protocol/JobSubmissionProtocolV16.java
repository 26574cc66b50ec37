package com.dalverio.studio.hadoop.client.mapred.protocol;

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
 * Wire interface for version 16. Compared with version 10 it adds setJobPriority, setup and
 * cleanup task reports and the queue calls. getClusterStatus still takes no detail flag, and
 * getSystemDir declares no IOException.
 */
public interface JobSubmissionProtocolV16 extends VersionedProtocol {

	/**
	 * Version number this interface stands for on the wire.
	 */
	public static final long versionID = 16L;
	
	/**
	 * Same protocol name as V10 and V20; versionID alone distinguishes them.
	 */
	public static final String NAME = "org.apache.hadoop.mapred.JobSubmissionProtocol";
		
  /*
   * Allocate a name for the job.
   * @return a unique job name for submitting jobs.
   * @throws IOException
   */
  public JobID getNewJobId() throws IOException;

  /**
   * Submit a Job for execution.  Returns the latest profile for
   * that job.
   */
  public JobStatus submitJob(JobID jobName) throws IOException;

  /**
   * Get the current status of the cluster
   * @return summary of the state of the cluster
   */
  public ClusterStatus getClusterStatus() throws IOException;
    
  /**
   * Kill the indicated job
   */
  public void killJob(JobID jobid) throws IOException;
    
  /**
   * Set the priority of a job
   * @param jobid id of the job
   * @param priority new priority of the job
   */  
  public void setJobPriority(JobID jobid, String priority) 
  throws IOException;
  
  /**
   * Kill indicated task attempt.
   * @param taskId the id of the task to kill.
   * @param shouldFail if true the task is failed and added to failed tasks list, otherwise
   * it is just killed, w/o affecting job failure status.  
   */ 
  public boolean killTask(TaskAttemptID taskId, boolean shouldFail) throws IOException;
    
  /**
   * Grab a handle to a job that is already known to the JobTracker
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
   * Grab a bunch of info on the map tasks that make up the job
   */
  public TaskReport[] getMapTaskReports(JobID jobid) throws IOException;
    
  /**
   * Grab a bunch of info on the reduce tasks that make up the job
   */
  public TaskReport[] getReduceTaskReports(JobID jobid) throws IOException;
    
  /**
   * Grab a bunch of info on the cleanup tasks that make up the job
   */
  public TaskReport[] getCleanupTaskReports(JobID jobid) throws IOException;
    
  /**
   * Grab a bunch of info on the setup tasks that make up the job
   */
  public TaskReport[] getSetupTaskReports(JobID jobid) throws IOException;
    
  /** 
   * A MapReduce system always operates on a single filesystem.  This 
   * function returns the fs name.  ('local' if the localfs; 'addr:port' 
   * if dfs).  The client can then copy files into the right locations 
   * prior to submitting the job.
   */
  public String getFilesystemName() throws IOException;

  /** 
   * Get a hint from the JobTracker 
   * where job-specific files are to be placed. 
   * 
   * @return the directory where job-specific files are to be placed.
   */
  public String getSystemDir();
    
  /**
   * Grab a bunch of info on the jobs that are not yet complete.
   * @return Profiles of each job that is still running.
   */
  public JobStatus[] jobsToComplete() throws IOException;
    
  /**
   * Grab a bunch of info on all jobs
   */
  public JobStatus[] getAllJobs() throws IOException;
    
  /**
   * Grab a bunch of info on the tasks that make up the job
   */
  public TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid, int fromEventId, int maxEvents) throws IOException;

  /**
   * Grab the diagnostics for a given task attempt
   */
  public String[] getTaskDiagnostics(TaskAttemptID taskId) throws IOException;
 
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
   * @param queue
   *          name of the job queue.
   * @return Job Queue information.
   * @throws IOException
   */
  JobQueueInfo getQueueInfo(String queue) throws IOException;

  /**
   * Gets all the jobs which were added to particular Job Queue
   * 
   * @param queue
   *          name of the job queue.
   * @return Array of jobs present in the job queue.
   * @throws IOException
   */

  JobStatus[] getJobsFromQueue(String queue) throws IOException;

}
