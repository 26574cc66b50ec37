/*
 * Wraps a task's TaskReport and its TaskType, and adds the attempts that belong to the task. The
 * report can be replaced through setTaskReport, and every getter reads the current report, so
 * callers always see its latest values. Attempts are stored in compact form, with no array when
 * there is one attempt or none, and getAttempts() turns that form into a list. The task's status
 * comes from the report's own status when it has one; otherwise it is inferred from the start and
 * finish times.
 */
package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskReport;
import com.dalverio.studio.hadoop.client.mapred.data.TaskStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.lang.ArrayUtils;

/**
 * Adapts {@link TaskReport} to provide expansions to attempts and parents.
 */
public class TaskAdapter extends AbstractAdapter {
    @Nonnull private final TaskType type;
    /**
     * Not final, so setTaskReport can swap in a newer report.
     */
    @Nonnull private TaskReport     report;
    /**
     * Holds null when there are no attempts, a lone AttemptAdapter when there is one, or an
     * AttemptAdapter[] when there are two or more; addAttempt and getAttempts must both follow
     * this encoding.
     */
    @GuardedBy("lock")
    private Object attempts;
    
    TaskAdapter(@Nonnull TaskType type, @Nonnull TaskReport report) {
        super();
        
        this.type = type;
        this.report = report;
    }

    void setTaskReport(@Nonnull TaskReport report) {
        this.report = report;
    }
    
    /**
     * Moves the field from null to one attempt, then to a two-element array, then to a new array
     * one longer on each further add (ArrayUtils.add copies). Order of arrival is kept, and
     * duplicates are not checked: adding the same attempt twice stores it twice.
     */
    void addAttempt(AttemptAdapter attempt) {
        if (attempts == null) {
            attempts = attempt;
        }
        else if (attempts instanceof AttemptAdapter) {
            attempts = new AttemptAdapter[] { (AttemptAdapter) attempts, attempt };
        }
        else {
            attempts = ArrayUtils.add((AttemptAdapter[]) attempts, attempt);
        }
    }
    
    public JobID getJobID() {
        return getTaskID().getJobID();
    }
    
    @Nonnull
    public TaskID getTaskID() {
        return report.getTaskID();
    }
    
    @Nonnull
    public TaskType getTaskType() {
        return type;
    }
    
    @Nonnull
    public TaskStatus getTaskStatus() {
        // Example: with no reported status, startTime 1500 and finishTime 0 give RUNNING; if
        // startTime is 0 the result is PENDING whatever the finish time is.
        TaskStatus status = report.getCurrentStatus();
        if (status != null)
            return status;
        
        // No reported status; infer it from the start and finish times
        if (report.getStartTime() == 0)
            return TaskStatus.PENDING;
        else if (report.getFinishTime() == 0)
            return TaskStatus.RUNNING;
        else
            return TaskStatus.COMPLETE;
    }

    public boolean isComplete() {
        return getTaskStatus().isComplete();
    }
    public List<AttemptAdapter> getAttempts() {
        // The field is read once, so the type check and the cast both see the same value. The
        // lists returned cannot grow, and since addAttempt replaces the array rather than writing
        // into it, a list already returned is not changed by later adds.
        Object stored = attempts;
        if (stored == null) {
            return Collections.emptyList();
        }
        else if (stored instanceof AttemptAdapter) {
            return Collections.singletonList((AttemptAdapter) stored);
        }
        else {
            return Arrays.asList((AttemptAdapter[]) stored);
        }
    }
    
    public int getFailedAttempts() {
        List<AttemptAdapter> attemptList = getAttempts();
        if (attemptList == null)
            return 0;
        
        int failed = 0;
        for (AttemptAdapter attempt : attemptList) {
            // Only FAILED and TIPFAILED attempts count; every other status is skipped.
            switch (attempt.getStatus()) {
            case FAILED:
            case TIPFAILED:
                failed++;
                break;
            }
        }
        
        return failed;
    }

    public float getProgress() {
        return report.getProgress();
    }
    
    public String getState() {
        return report.getState();
    }

    public @Nonnegative long getStartTime() {
        return report.getStartTime();
    }

    public @Nonnegative long getFinishTime() {
        return report.getFinishTime();
    }

    public @CheckForNull String[] getDiagnostics() {
        return report.getDiagnostics();
    }

    public Counters getCounters() {
        return report.getCounters();
    }

    public String getSummary() {
        // The progress fraction is scaled and truncated, so 0.756 shows as "progress=75%".
        return "Task " + getTaskID() + ": " + getTaskStatus() + " progress=" + (int) (getProgress() * 100) + "%";
    }
    
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        
        // Unlike getSummary(), this leaves out progress and shows only the task ID and its status.
        buf.append("Task ").append(getTaskID());
        buf.append(": ").append(getTaskStatus());
        
        return buf.toString();
    }

}
