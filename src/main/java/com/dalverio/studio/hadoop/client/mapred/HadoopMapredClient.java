package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.HadoopClient;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.hdfs.HadoopHdfsClient;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobProfile;
import com.dalverio.studio.hadoop.client.mapred.data.JobQueueInfo;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskCompletionEvent;
import com.dalverio.studio.hadoop.client.mapred.data.TaskID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskReport;
import com.dalverio.studio.hadoop.client.mapred.data.TaskType;
import com.dalverio.studio.hadoop.client.mapred.protocol.JobSubmissionProtocol;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client for the MapReduce side of a Hadoop cluster, talking to the
 * job tracker.
 *
 * <p>Any failure in the protocol layer closes the cached protocol; a new
 * one is created the next time it is required.</p>
 */
public class HadoopMapredClient extends HadoopClient {

  private static final Log LOG = LogFactory.getLog(HadoopMapredClient.class);
  private final InetSocketAddress addr;

  /**
   * A cache containing job data.
   *
   * <p>Cache invalidation: When a job's status denotes that its last state
   * is "complete", a new request for the job will no longer update the
   * job's profile and counters.  There is no time-based invalidation.</p>
   */
  @GuardedBy("jobCache")
  private final Map<JobID, JobAdapter> jobCache = new HashMap<JobID, JobAdapter>();

  /**
   * Object used to manage access to the protocol-related objects.
   */
  private final Object protocolLock = new Object();

  /**
   * The HDFS client, cached for later reuse.
   */
  @GuardedBy("protocolLock")
  private HadoopHdfsClient hdfsClient;

  /**
   * The protocol, cached for later reuse.
   */
  @GuardedBy("protocolLock")
  private JobSubmissionProtocol protocol;

    public HadoopMapredClient(@Nonnull HadoopVersion version, @CheckForNull ConnectionFactory factory,
            @Nonnull InetSocketAddress addr, @Nonnull HadoopAuthentication authentication) {
        super(version, factory, authentication);
        // Explicit check, because the annotation does not reject null at runtime.
        if (addr == null) {
            throw new NullPointerException("Cannot create a HadoopMapredClient without a valid job tracker address.");
        }
        this.addr = addr;
    }

  /**
   * Returns the address used to communicate with the job tracker.
   *
   * @return the job tracker address (a non-null address).
   */
  public SocketAddress getJobTrackerAddress() {
    return addr;
  }

  /**
   * This handler lets URL parsing accept the hdfs scheme and supplies a default port; it is never
   * used to open a connection.
   */
  private static class HdfsURLStreamHandler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
      throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected int getDefaultPort() {
      return HadoopVersion.DEFAULT_NAMENODE_PORT;
    }

  }
  private static final URLStreamHandler HDFS_URL_STREAM_HANDLER = new HdfsURLStreamHandler();

  /**
   * Returns a HadoopHdfsClient for this connection.
   *
   * <p>Once created, the client is cached and the same object is returned
   * by later calls.</p>
   *
   * <p>The client can be used to directly manage the HDFS cluster.
   * This is a potentially dangerous practice as it allows a user to
   * inadvertently disrupt the operation of the MapReduce cluster, but it
   * is helpful in some circumstances, such as inspecting file attributes
   * and contents.</p>
   */
  public HadoopHdfsClient getHdfsClient() throws IOException {

    // The lock covers only the cache check and the final store; the remote lookup and construction
    // below run without it.
    synchronized (protocolLock) {
      if (hdfsClient != null) {
        return hdfsClient;
      }

    }

      // This may perform an RPC, and it closes the protocol if that RPC fails.
      String fsname = getFileSystemName();
      if (LOG.isDebugEnabled()) {
          LOG.debug("FileSystemName is: " + fsname);
      }

    /*
     * Construct a URL using a URLStreamHandler that accepts any protocol
     * and uses 8020 as the default port.
     */
    URL fsurl = new URL(null, fsname, HDFS_URL_STREAM_HANDLER);

      if (!"hdfs".equals(fsurl.getProtocol())) {
          throw new IllegalStateException("Expecting hdfs url, got: " + fsurl);
      }
    if (null == fsurl.getHost()) {
      throw new IllegalStateException("Hdfs url is missing a hostname");
    }
    // -1 means the URL gave no explicit port.
    int port = fsurl.getPort();
      if (port == -1) {
          port = fsurl.getDefaultPort();
      }

    /*
     * Don't resolve the name; let the later layers take care of that.
     */
    InetSocketAddress fsaddr =
            InetSocketAddress.createUnresolved(fsurl.getHost(), port);

      // These overrides read the current values from this client on each call, not the values
      // passed to the constructor.
      HadoopHdfsClient c =
      new HadoopHdfsClient(getHadoopVersion(), getConnectionFactory(),
            fsaddr, getAuthentication()) {

        @Override
        public HadoopVersion getHadoopVersion() {
          return HadoopMapredClient.this.getHadoopVersion();
        }

        @Override
        public ConnectionFactory getConnectionFactory() {
          return HadoopMapredClient.this.getConnectionFactory();
        }

        @Override
        public HadoopAuthentication getAuthentication() {
          return HadoopMapredClient.this.getAuthentication();
        }

      };

    synchronized (protocolLock) {
      hdfsClient = c;
    }

      return c;
  }

  JobSubmissionProtocol getJobSubmissionProtocol() throws IOException {
    synchronized (protocolLock) {
      // A cached protocol that has been closed is treated as absent and replaced.
      if (this.protocol != null && !this.protocol.isClosed()) {
        return this.protocol;
      }
    }

    // Creation happens outside the lock, so other threads are not blocked while it runs.
    JobSubmissionProtocol proto = getHadoopProtocol().newImplementation(JobSubmissionProtocol.class, getConnectionFactory(),
      getJobTrackerAddress(), getAuthentication());

    // Stored unless another thread stored a live one meanwhile; the spare one is closed then.
    JobSubmissionProtocol live;
    synchronized (protocolLock) {
      if (this.protocol == null || this.protocol.isClosed()) {
        this.protocol = proto;
      }
      live = this.protocol;
    }
    if (live != proto) {
      proto.close();
    }
    return live;
  }

  /**
   * Closes the cached protocol, e.g. because an error occurred.
   *
   * <p>Because this method sets the protocol cache to null, a new protocol
   * will be created for any subsequent operations requiring it.</p>
   */
  @Override
  public void close() {
    // The field is cleared under the lock and the old protocol closed outside it, so later calls
    // build a new one without waiting on close.
    JobSubmissionProtocol proto;
    synchronized (protocolLock) {
      proto = protocol;
      protocol = null;
    }

    try {
      if (proto != null) {
        proto.close();
      }
    } catch (IOException e) {
      // Close failures are only logged, so callers that close and rethrow still surface their
      // original exception.
      LOG.warn("Failed to close JobSubmissionProtocol", e);
    }
  }
  /**
   * Null means not yet fetched; a failed fetch leaves the field null, so the next call retries.
   */
  private transient String fileSystemName;
  private transient String stagingAreaDir;

  /**
   * Get the file system name of the remote JobTracker.
   *
   * <p>The value is cached once it has been obtained.</p>
   *
   * @return the file system name.
   * @throws IOException if the file system cannot be determined.
   */
  public String getFileSystemName() throws IOException {

    if (fileSystemName == null) {
      try {
        JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();
        fileSystemName = jobSubmission.getFilesystemName();
      } catch (IOException io) {
        // Any IOException or RuntimeException closes the protocol before the same exception is
        // rethrown; the other remote methods follow this pattern.
        close();
        throw io;
      } catch (RuntimeException rt) {
        close();
        throw rt;
      }
    }

    return fileSystemName;
  }

  /**
   * Get the default staging area directory.
   *
   * <p>The value is cached once it has been obtained.</p>
   *
   * @return the staging area directory.
   * @throws IOException
   */
  public String getStagingAreaDir() throws IOException {

    if (stagingAreaDir == null) {

      try {
        JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();
        stagingAreaDir = jobSubmission.getStagingAreaDir();
      } catch (IOException io) {
        close();
        throw io;
      } catch (RuntimeException rt) {
        close();
        throw rt;
      }
    }

    return stagingAreaDir;
  }

  /**
   * Returns a new job id.
   *
   * <p>If the protocol layer throws an exception, this client's protocol object
   * is closed and a new one is created the next time it is required.</p>
   *
   * <p>This method performs a live RPC on every call.</p>
   *
   * @return the new job id, not null.
   *
   * @throws IOException if the job id cannot be acquired.
   */
  @Nonnull
  public JobID getNewJobId() throws IOException {
    // Not cached: each call makes one request to the job tracker.
    try {
      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();
      return jobSubmission.getNewJobId();
    } catch (IOException io) {
      close();
      throw io;
    } catch (RuntimeException rt) {
      close();
      throw rt;
    }
  }

  /**
   * Submits a new job with the specified id from the given job path.
   *
   * <p>If the protocol layer throws an exception, this client's protocol object
   * is closed and a new one is created the next time it is required.</p>
   *
   * <p>This method performs a live RPC on every invocation.</p>
   *
   * @param id the previously generated job ID, not null.
   * @param jobPath path to the remote HDFS area where files to
   * send to the nodes are stored, not null
   *
   * @throws IOException if the RPC fails.  This exception does
   * not indicate that the remote job completed unsuccessfully.
   */
  public JobStatus submitJob(JobID id, String jobPath)
          throws IOException {
    try {
      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();
      return jobSubmission.submitJob(id, jobPath);
    } catch (IOException io) {
      close();
      throw io;
    } catch (RuntimeException rt) {
      close();
      throw rt;
    }
  }

  /**
   * Returns the detailed status of the cluster.
   *
   * <p>The return value is not cached.  That is, multiple calls will
   * result in multiple requests to the call layer.</p>
   */
  public ClusterStatus getMapredStatus() throws IOException {
    try {
      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();
      return jobSubmission.getClusterStatus(true);
    } catch (IOException io) {
      close();
      throw io;
    } catch (RuntimeException rt) {
      close();
      throw rt;
    }
  }

  /**
   * Returns the job queues available to the system.
   *
   * <p>The return values are not cached.  That is, multiple calls will
   * result in multiple requests to the call layer.</p>
   */
  public JobQueueInfo[] getMapredQueues() throws IOException {
    try {
      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();
      return jobSubmission.getQueues();
    } catch (IOException io) {
      close();
      throw io;
    } catch (RuntimeException rt) {
      close();
      throw rt;
    }
  }

  /**
   * Update a cached job with the given status and fetch its other
   * information from the remote source.
   *
   * <p>The profile and counters are not requested if the job was already
   * in a completed state.  Completed state is determined from the
   * JobStatus.</p>
   *
   * @param id the job's id.
   * @param status the job's new status; if null, the cached job is
   * returned unchanged (or null if there is none).
   * @return the cached job, which has updated values on completion.
   *
   * @throws IOException
   */
  @CheckForNull
  private JobAdapter updateMapredJob(@Nonnull JobID id,
          @CheckForNull JobStatus status) throws IOException {

    JobAdapter job;

    // Lookup and insert happen under one lock, so each job id maps to exactly one adapter. A null
    // status returns the cached value (possibly null) without creating an entry.
    synchronized (jobCache) {
      job = jobCache.get(id);
      if (status == null) {
        return job;
      }

      if (job == null) {
        job = new JobAdapter(id);
        jobCache.put(id, job);
      }
    }

    // job is non-null in this flow control

    assert status != null : "Status should no longer be null.";

    /*
     * If the job's last state was a completed state, just take the new
     * status.
     */

    boolean wasComplete = job.isComplete();
    job.setJobStatus(status);

    if (wasComplete) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(
                "Job " + id + " was in state " + job.getJobState() + " "
                + "and need not be updated");
      }
    } else {

      // Protocol failures propagate from here; the public callers close the protocol and rethrow.
      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();

      JobProfile profile = jobSubmission.getJobProfile(id);
      job.setJobProfile(profile);


      Counters counters = jobSubmission.getJobCounters(id);
      job.setCounters(counters);

    }



    /*
     * If the job task list is not null (i.e. someone has requested tasks),
     * get the latest task information, but only if the job was not in a
     * final state.
     */
    updateMapredTasks(job);
    return job;


  }

  /**
   * Update's a job's task information from a remote source.
   *
   * <p>Nothing is requested if no task data was requested for the job, or if
   * the job was in a completed state at the last task update.</p>
   *
   * @param job the job to update.
   */
  private void updateMapredTasks(JobAdapter job) throws IOException {

    /*
     * First, check the job's task data object.  If it's null, we return
     * without updating.
     */

    JobID id = job.getJobID();

    // The task lock is held across all the requests below, so task updates for the same job run
    // one at a time.
    synchronized (job.tasksLock) {
      JobAdapter.JobTasks tasks = job.getJobTasks();
      Map<TaskID, TaskAdapter> taskCache;

      if (tasks == null) {
        if (LOG.isTraceEnabled()) {
          LOG.trace("Job " + id + " has not requested task data.");
        }
        return;
      }

      // invariant: tasks != null.

      /*
       * This isn't very nice, but it should work - as long as jobs never
       * transition from failed to running.
       */
      if (tasks.isLastStateCompleted()) {
        if (LOG.isTraceEnabled()) {
          LOG.trace("Job " + id + " was in state " + tasks.taskLastState + " "
                  + "and its task list need not be updated.");
        }

        return;
      }

      // Task reports are merged before completion events because an event is attached only to a
      // task already in the cache; events for unknown tasks are logged and dropped.
      taskCache = tasks.taskCache;
      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();

      addTaskReports(taskCache, jobSubmission.getSetupTaskReports(id), TaskType.JOB_SETUP);

      addTaskReports(taskCache, jobSubmission.getMapTaskReports(id), TaskType.MAP);

      addTaskReports(taskCache, jobSubmission.getReduceTaskReports(id), TaskType.REDUCE);

      addTaskReports(taskCache, jobSubmission.getCleanupTaskReports(id), TaskType.JOB_CLEANUP);
      // This is the offset of the next event to fetch. For example, 120 new events are read at
      // offsets 0 (50), 50 (50), 100 (20) and 120 (none, stop), and 120 is stored for the next
      // update.
      int completions = tasks.taskCompletionCounter;
      TaskCompletionEvent[] events = null;


      // Completion events are fetched in pages of at most this many.
      int MAX_EVENTS = 50;
      while (true) {
        events = jobSubmission.getTaskCompletionEvents(id, completions, MAX_EVENTS);
        if (events == null || events.length == 0) {
          break;
        }
        addCompletionReports(taskCache, events);

        completions += events.length;

      }
      // The offset and state are stored only after every page was read; if a request throws, both
      // keep their previous values.
      tasks.taskCompletionCounter = completions;
      // This is the status just stored by updateMapredJob, so the next task update is skipped once
      // it is a completed state.
      tasks.taskLastState = job.getJobState();

    }

  }

  private void addTaskReports(Map<TaskID, TaskAdapter> taskCache, TaskReport[] reports,
          @Nonnull TaskType type) {


    // A null report array throws NullPointerException.
    for (TaskReport report : reports) {
      TaskID id = report.getTaskID();
      if (id == null) {
        LOG.error("Received TaskReport with no TaskID");
      } else {
        // An existing adapter is updated in place rather than replaced, and its type is set only
        // when it is first seen.
        TaskAdapter task = taskCache.get(id);

        if (task == null) {
          taskCache.put(id, new TaskAdapter(type, report));
        } else {
          task.setTaskReport(report);
        }
      }
    }
  }

  private void addCompletionReports(Map<TaskID, TaskAdapter> taskCache, TaskCompletionEvent[] reports) {
    // Add each completion event as an attempt of its cached task.

    for (TaskCompletionEvent report : reports) {
      TaskID id = report.getAttemptID().getTaskID();
      TaskAdapter task = taskCache.get(id);
      if (task != null) {
        task.addAttempt(new AttemptAdapter(report));
      } else {
        LOG.warn("JobTracker returned attempt " + report.getAttemptID() + " "
                + "for nonexistent task " + id);

      }
    }
  }

  /**
   * Get all the jobs submitted.
   *
   * <p>Callers of this method are guaranteed to receive an up-to-date object,
   * but permits the usage of cached results if the job is in a final state
   * and it is not the first data request for that job.</p>
   *
   * @return all cached jobs, after updating them with the submitted jobs.
   * @throws IOException
   */
  @Nonnull
  public JobAdapter[] getMapredJobs() throws IOException {

    try {
      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();

      // Each reported job is created or refreshed in the cache; entries are never removed, so jobs
      // no longer reported are still returned.
      for (JobStatus status : jobSubmission.getAllJobs()) {


        updateMapredJob(status.getJobID(), status);
      }

      synchronized (jobCache) {
        // The copy is taken under the cache lock; element order follows the HashMap and is
        // unspecified.
        return jobCache.values().toArray(new JobAdapter[jobCache.size()]);
      }

    } catch (IOException io) {
      close();
      throw io;
    } catch (RuntimeException rt) {
      close();
      throw rt;
    }

  }

  /**
   * Get a specific job.
   *
   * <p>Callers of this method are guaranteed to receive an up-to-date object,
   * but permits the usage of cached results if the job is in a final state
   * and it is not the first data request for that job.</p>
   *
   * @param id the job's id - must be non-null.
   * @return The requested job, or the cached job (possibly null) if the
   * job tracker returned no status.
   */
  @CheckForNull
  public JobAdapter getMapredJob(@Nonnull JobID id) throws IOException {
    // Explicit check, because the annotation does not reject null at runtime.
    if (id == null) {
      throw new NullPointerException("JobID was null");
    }
    JobStatus status = null;
    try {
      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();
      status = jobSubmission.getJobStatus(id);
      // If the tracker returns no status, the cached adapter (or null) is returned and no entry is
      // created.
      return updateMapredJob(id, status);
    } catch (IOException io) {
      close();
      throw io;
    } catch (RuntimeException rt) {
      close();
      throw rt;
    }

  }

  /**
   * Kill a particular job
   *
   * @param jobId the job ID to kill, must be non-null.
   * @throws IOException
   */
  public void kill(JobID jobId) throws IOException {

    try {

      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();

      jobSubmission.killJob(jobId);

    } catch (IOException io) {
      close();
      throw io;
    } catch (RuntimeException rt) {
      close();
      throw rt;
    }
  }

  /**
   * Kill indicated task attempt.
   *
   * @param taskId the id of the task attempt to kill.
   * @param markFailed if true the task is failed and added to failed tasks list, otherwise
   * it is just killed, w/o affecting job failure status.
   * @throws IOException
   */
  public void kill(TaskAttemptID taskId, boolean markFailed)
          throws IOException {
    try {

      JobSubmissionProtocol jobSubmission = getJobSubmissionProtocol();

      jobSubmission.killTask(taskId, markFailed);

    } catch (IOException io) {
      close();
      throw io;
    } catch (RuntimeException rt) {
      close();
      throw rt;
    }
  }

  @Override
  public String toString() {
    return "Dalverio MapReduce Client for " + getJobTrackerAddress();
  }
}
