package com.dalverio.studio.hadoop.client.mapred.protocol;

import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobProfile;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskCompletionEvent;
import com.dalverio.studio.hadoop.client.mapred.data.TaskReport;

import java.io.IOException;

/**
 * Wire interface for job tracker protocol version 10. It has no setJobPriority, no setup or
 * cleanup task reports and no queue calls, and getClusterStatus takes no detail flag.
 * JobSubmissionProtocolV10Adapter covers those gaps.
 */
public interface JobSubmissionProtocolV10 extends VersionedProtocol {
	/**
	 * Version number this interface stands for on the wire.
	 */
	public final static long versionID = 10L;
	
	/**
	 * Same protocol name as V16 and V20, so only versionID tells these interfaces apart.
	 */
	public final static String NAME = "org.apache.hadoop.mapred.JobSubmissionProtocol";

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
   * 
   * @return summary of the state of the cluster
   */
  public ClusterStatus getClusterStatus() throws IOException;
    
  /**
   * Kill the indicated job
   */
  public void killJob(JobID jobid) throws IOException;
    
  /**
   * Kill indicated task attempt.
   * @param taskId the id of the task to kill.
   * @param shouldFail if true the task is failed and added to failed tasks
   * list, otherwise it is just killed, w/o affecting job failure status.  
   */ 
  public boolean killTask(TaskAttemptID taskId, 
                          boolean shouldFail) throws IOException;
    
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
  public TaskReport[] getMapTaskReports(JobID jobid) throws IOException;
  public TaskReport[] getReduceTaskReports(JobID jobid) throws IOException;
    
  /**
   * Grab the current job counters
   */
  public Counters getJobCounters(JobID jobid) throws IOException;
    
  /**
   * Grab JobTracker's view of a clump of TIP reports.
   */ 
  public TaskCompletionEvent[] getTaskCompletionEvents(JobID jobid, int fromEventId, int maxEvents) throws IOException;

  public String[] getTaskDiagnostics(TaskAttemptID taskId) throws IOException;
 
}
