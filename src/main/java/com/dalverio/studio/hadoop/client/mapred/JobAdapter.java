package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.common.ReferenceProperties;
import com.dalverio.studio.hadoop.client.common.ReferenceType;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobPriority;
import com.dalverio.studio.hadoop.client.mapred.data.JobProfile;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus.JobRunState;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskType;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * Holds the latest status, profile and counters of one job. Getters return defaults (null, 0, NaN,
 * UNKNOWN) while data is unset. Task data is held softly and can be reclaimed.
 */
public class JobAdapter extends AbstractAdapter
{
    /**
     * Orders by JobID; both adapters must be non-null.
     */
    public  static final Comparator<JobAdapter> JOB_ADAPTER_COMPARATOR
            = new Comparator<JobAdapter>()
    {
        @Override
        public int compare(JobAdapter o1, JobAdapter o2) {
            JobID id1 = o1.getJobID();
            JobID id2 = o2.getJobID();
            return id1.compareTo(id2);
        }
    };

    /**
     * Used by getTasks() to return tasks in TaskID order.
     */
    private static final Comparator<TaskAdapter> TASK_ADAPTER_COMPARATOR
            = new Comparator<TaskAdapter>()
    {
        @Override
        public int compare(TaskAdapter o1, TaskAdapter o2) {
            TaskID id1 = o1.getTaskID();
            TaskID id2 = o2.getTaskID();
            return id1.compareTo(id2);
        }
    };

    @Nonnull
    private final JobID id;

    @CheckForNull
    private JobStatus status;

    @CheckForNull
    private JobProfile profile;

    private Counters counters;

    /**
     * Soft reference: under memory pressure the JobTasks can be cleared. After that getJobTasks()
     * returns null and callers see "no task data".
     */
    @GuardedBy("tasksLock")
    private Reference<JobTasks> tasksRef;
    public JobAdapter(@Nonnull JobID id)
    {
        this.id = id;
    }

    /**
     * Null is rejected, so once set the status never returns to null. Profile and counters accept
     * null.
     */
    public void setJobStatus(JobStatus status)
    {
        if (status == null) {
            throw new NullPointerException("JobStatus was null; non-null argument required.");
        }
        this.status = status;
    }

    public void setJobProfile(JobProfile profile)
    {
        this.profile = profile;
    }

    public void setCounters(Counters counters)
    {
        this.counters = counters;
    }

    @Nonnull
    public JobID getJobID()
    {
        return id;
    }

    /**
     * Friendly name
     * @return name used when running the job.
     */
    public String getJobName()
    {
        // Reads the field once into a local so the null check and the use see the same value.
        JobProfile p = profile;
        if (p == null) {
            return "INVALID-JOB";
        }
        return p.getName();
    }

    /**
     * Explicit name of the user
     * @return the name of the user/owner of the job
     * @see JobStatus#getUser()
     */
    @CheckForNull
    public String getUsername()
    {
        JobStatus s = status;
        if (s == null) {
            return null;
        }
        return s.getUser();
    }

    /**
     * Get the current state of the job, or {@link JobRunState#UNKNOWN}
     * if no state is known.
     * @see JobStatus#getRunState()
     */
    @Nonnull
    public JobRunState getJobState()
    {
        JobStatus s = status;
        if (s == null) {
            return JobRunState.UNKNOWN;
        }
        JobRunState state = s.getRunState();
        if (state == null) {
            return JobRunState.UNKNOWN;
        }
        return state;
    }

    /**
     * Test whether the job is completed or not.  This method indirectly
     * calls {@link #getJobState()} under the hood.
     * @return {@code true} if the job completed {@code false} otherwise.
     * @see #getJobState()
     * @see JobRunState#isCompleted()
     * @see JobStatus#getRunState()
     */
    public boolean isComplete()
    {
        return getJobState().isCompleted();
    }


    /**
     * Was job successful?  Does not indicate whether job is currently
     * running, if it was complete when this object was constructed, or
     * whether was cancelled.
     * @return {@code true} if the job is successful, {@code false} otherwise.
     */
    public boolean isSuccessful()
    {
        return JobRunState.SUCCEEDED.equals(getJobState());
    }

    /**
     * Get the priority of the job.
     * @return the priority of the job
     * @see JobStatus#getJobPriority()
     */
    @CheckForNull
    public JobPriority getJobPriority()
    {
        JobStatus s = status;
        if (s == null) {
            return null;
        }
        return s.getJobPriority();
    }

    /**
     * Get the start time of the job.
     * @return the start time of the job, 0 if unknown
     * @see JobStatus#getStartTime()
     */
    public long getStartTime()
    {
        JobStatus s = status;
        if (s == null) {
            return 0;
        }
        return s.getStartTime();
    }

    /**
     * Get the finish time of the job: the latest task finish time.
     * @return the finish time, {@link Long#MIN_VALUE} if the job is not complete
     */
    public long getFinishTime()
    {
        // Not complete gives Long.MIN_VALUE. Complete but without task data gives 0. Otherwise the
        // result is the latest of the start time and all task finish times. Example: start 1000
        // with tasks finishing at 1500 and 1800 gives 1800.
        if (!isComplete()) {
            return Long.MIN_VALUE;
        }
        JobTasks tasks = getJobTasks();
        if (tasks == null) {
            return 0;
        }
        long finish = getStartTime();
        // taskCache is a plain HashMap and is only touched under tasksLock.
        synchronized (tasksLock) {
            for (TaskAdapter t : tasks.taskCache.values()) {
                long tmp = t.getFinishTime();
                if (tmp > finish) {
                    finish = tmp;
                }
            }
        }
        return finish;
    }

    /**
     * Get scheduling info of the job.
     * @return scheduling info of the job
     * @see JobStatus#getSchedulingInfo()
     */
    @CheckForNull
    public String getSchedulingInfo()
    {
        JobStatus s = status;
        if (s == null) {
            return null;
        }
        return s.getSchedulingInfo();
    }

    /**
     * Get the <i>progress</i> of the job's setup.
     * @return the progress of the job's setup, NaN if unknown
     * @see JobStatus#getSetupProgress()
     */
    public float getSetupProgress()
    {
        JobStatus s = status;
        if (s == null) {
            return Float.NaN;
        }
        return s.getSetupProgress();
    }


    /**
     * Get the <i>progress</i> of the job's map-tasks.
     * @return the progress of the job's map-tasks, NaN if unknown
     * @see JobStatus#getMapProgress()
     */
    public float getMapProgress()
    {
        JobStatus s = status;
        if (s == null) {
            return Float.NaN;
        }
        return s.getMapProgress();
    }

    /**
     * Get the <i>progress</i> of the job's reduce-tasks.
     * @return the progress of the job's reduce-tasks, NaN if unknown
     * @see JobStatus#getReduceProgress()
     */
    public float getReduceProgress()
    {
        JobStatus s = status;
        if (s == null) {
            return Float.NaN;
        }
        return s.getReduceProgress();
    }

    /**
     * Get the <i>progress</i> of the job's cleanup-tasks.
     * @return the progress of the job's cleanup-tasks, NaN if unknown
     * @see JobStatus#getCleanupProgress()
     */
    public float getCleanupProgress()
    {
        JobStatus s = status;
        if (s == null) {
            return Float.NaN;
        }
        return s.getCleanupProgress();
    }

    /**Returns the counters for this job, or null if none were set.
     */
    @CheckForNull
    public Counters getCounters() {
        return counters;
    }
    
    @CheckForNull
    public JobTasks getJobTasks()
    {
        synchronized (tasksLock) {
            Reference<JobTasks> ref = tasksRef;
            if (ref == null) {
                return null;
            }
            // get() returns null once the referent has been reclaimed.
            return ref.get();
        }
    }
    
    /**
     * Creates an empty JobTasks if none is held or it was reclaimed. The adapter holds it only
     * softly, so the returned reference is what keeps it alive while it is filled.
     */
    @Nonnull
    public JobTasks setJobTasks()
    {
        synchronized (tasksLock) {
            // Java monitors are reentrant, so locking tasksLock again inside getJobTasks() is
            // allowed.
            JobTasks tasks = getJobTasks();
            if (tasks == null) {
                tasks = new JobTasks();
                tasksRef = new SoftReference<JobTasks>(tasks);
            }
            return tasks;
        }
    }

    @CheckForNull
    public String getTrackingURL()
    {
        JobProfile p = profile;
        if (p != null) {
            return p.getURL();
        }
        return null;
    }

    @CheckForNull
    public String getJobFile()
    {
        JobProfile p = profile;
        if (p != null) {
            return p.getJobFile();
        }
        return null;
    }

    /**
     * True only while task data is held and not reclaimed.
     */
    public boolean isTaskListRequired()
    {
        return getJobTasks() != null;
    }

    public void setTaskListRequired()
    {
    }

    public int getTaskCount()
    {
        JobTasks tasks = getJobTasks();
        if (tasks == null) {
            // -1 separates "no task data" from a job with 0 tasks.
            return -1;
        }
        synchronized (tasksLock) {
            return tasks.taskCache.size();
        }
    }

    @CheckForNull
    public List<TaskAdapter> getTasks()
    {
        JobTasks tasks = getJobTasks();
        if (tasks == null) {
            return null;
        }
        List<TaskAdapter> out;
        synchronized (tasksLock) {
            // Copies under the lock and sorts outside it.
            out = new ArrayList<TaskAdapter>(tasks.taskCache.values());
        }
        Collections.sort(out, TASK_ADAPTER_COMPARATOR);
        return out;
    }

    @CheckForNull
    public Map<TaskType,MutableInt> getTaskTypeSummary()
    {
        JobTasks tasks = getJobTasks();
        if (tasks == null) {
            return null;
        }
        // Every constant is pre-filled with 0, so the result has an entry per type and get() in
        // the loop is never null.
        Map<TaskType,MutableInt> out = new EnumMap<TaskType, MutableInt>(TaskType.class);

        for (TaskType t : TaskType.values()) {
            out.put(t, new MutableInt(0));
        }

        synchronized (tasksLock) {
            for (TaskAdapter t : tasks.taskCache.values()) {
                out.get(t.getTaskType()).increment();
            }
        }
        return out;
    }

    @CheckForNull
    public Map<TaskStatus,MutableInt> getTaskStatusSummary()
    {
        JobTasks tasks = getJobTasks();
        if (tasks == null) {
            return null;
        }
        Map<TaskStatus,MutableInt> out = new EnumMap<TaskStatus, MutableInt>(TaskStatus.class);

        for (TaskStatus s : TaskStatus.values()) {
            out.put(s, new MutableInt(0));
        }

        synchronized (tasksLock) {
            for (TaskAdapter t : tasks.taskCache.values()) {
                TaskStatus s = t.getTaskStatus();
                // With assertions off, a null status makes EnumMap.get return null and increment()
                // throws NullPointerException.
                assert s != null : "No status in task state " + t.getState();
                MutableInt i = out.get(s);
                assert i != null : "No integer";
                i.increment();
            }
        }
        return out;
    }

    @CheckForNull
    public Map<TaskAttemptStatus,MutableInt> getAttemptStatusSummary()
    {
        JobTasks tasks = getJobTasks();
        if (tasks == null) {
            return null;
        }
        Map<TaskAttemptStatus,MutableInt> out = new EnumMap<TaskAttemptStatus, MutableInt>(TaskAttemptStatus.class);

        for (TaskAttemptStatus s : TaskAttemptStatus.values()) {
            out.put(s, new MutableInt(0));
        }

        synchronized (tasksLock) {
            for (TaskAdapter t : tasks.taskCache.values()) {
                for (AttemptAdapter a : t.getAttempts()) {
                    out.get(a.getStatus()).increment();
                }
            }
        }
        return out;
    }

    /**
     * Created lazily on first set. It is guarded by the adapter's own monitor, not by tasksLock.
     */
    private ReferenceProperties properties;

    public synchronized <X> X getProperty(Class<X> key) {
        if (properties == null) {
            return null;
        }
        return properties.getProperty(key);
    }

    public synchronized <X> X setProperty(Class<X> key, X value, ReferenceType type)
            throws IllegalArgumentException
    {
        if (properties == null) {
            properties = new ReferenceProperties();
        }
        return properties.setProperty(key, value, type);
    }
    
    /**
     * Defaults to a HARD reference.
     */
    public <X> X setProperty(Class<X> key, X value) {
        return setProperty(key, value, ReferenceType.HARD);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Job ").append(getJobID());
        buf.append(": ").append(getJobName());
        return buf.toString();
    }

    /**
     * Progress is truncated to a whole percent. Example: 0.456 shows 45%, and NaN shows 0%.
     */
    public String getSummary()
    {
        return "Job " + getJobID() + ": " + getJobName()
                + ": " + getJobState()
                + " map=" + ((int)(getMapProgress() * 100)) + "%"
                + " reduce=" + ((int)(getReduceProgress() * 100)) + "%"
                ;
    }

    /**
     * Package-private, so other classes in this package can hold it while touching JobTasks
     * fields.
     */
    final Object tasksLock = new Object();

    /**
     * Its fields are read and written under the owning adapter's tasksLock.
     */
    public static class JobTasks
    {
        final Map<TaskID, TaskAdapter> taskCache = new HashMap<TaskID, TaskAdapter>();
        JobRunState taskLastState = null;
        int taskCompletionCounter = 0;

        boolean isLastStateCompleted()
        {
            // A null last state counts as not completed.
            return taskLastState != null && taskLastState.isCompleted();
        }
    }
}
