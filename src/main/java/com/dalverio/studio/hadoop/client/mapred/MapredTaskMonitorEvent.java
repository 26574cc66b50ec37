package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.common.monitor.Monitor;
import com.dalverio.studio.hadoop.client.common.monitor.MonitorEvent;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * Contains a snapshot of the job status or an error associated with 
 * a {@link JobMonitor}.  Check the job status via the {@link AbstractAdapter} method
 * {@link AbstractAdapter#isComplete()}.
 */
@Deprecated
@Immutable
public class MapredTaskMonitorEvent extends MonitorEvent {
    private final JobAdapter job;
    private final List<TaskAdapter> tasks;
    
    /**
     * job must not be null, because getJobId() dereferences it.
     */
    public MapredTaskMonitorEvent(Monitor source, @Nonnull JobAdapter job, List<TaskAdapter> tasks) {
        super(source);
        
        this.job = job;
        // The list is stored as given, not copied.
        this.tasks = tasks;
    }
    
    /**
     * Both fields stay null, so getJobId() throws NullPointerException on error events; check for
     * an error first.
     */
    public MapredTaskMonitorEvent(Monitor source, Throwable throwable) {
        super(source, throwable);
        
        this.job = null;
        this.tasks = null;
    }
    
    public JobID getJobId() {
        return job.getJobID();
    }

    public JobAdapter getJob() {
        return job;
    }
    
    public List<TaskAdapter> getTasks() {
        return tasks;
    }
}
