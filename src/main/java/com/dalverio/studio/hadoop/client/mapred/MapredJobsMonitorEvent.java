package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.common.monitor.Monitor;
import com.dalverio.studio.hadoop.client.common.monitor.MonitorEvent;

import java.util.Arrays;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Contains a snapshot of the job status or an error associated with 
 * a {@link JobsMonitor}.  Check the job status via the {@link AbstractAdapter} method
 * {@link AbstractAdapter#isComplete()}.
 */
public class MapredJobsMonitorEvent extends MonitorEvent {
    /**
     * One shared empty array; sorting it changes nothing.
     */
    private final static JobAdapter[] NO_JOBS = new JobAdapter[0];
    
    private final JobAdapter[] jobs;
    
    public MapredJobsMonitorEvent(Monitor source, @CheckForNull JobAdapter[] jobs) {
        super(source);

        // A null array becomes empty, so non-error events always return an array.
        if (jobs == null)
            jobs = NO_JOBS;
        
        this.jobs = jobs;
        
        // Sorts the caller's array in place; it is stored without copying, so the caller sees the
        // new order.
        Arrays.sort(jobs, JobAdapter.JOB_ADAPTER_COMPARATOR);
    }
    
    /**
     * Error events carry the empty jobs array.
     */
    public MapredJobsMonitorEvent(Monitor source, Throwable throwable) {
        super(source, throwable);
        
        this.jobs = NO_JOBS;
    }
    
    @Nonnull
    public JobAdapter[] getJobInfo() {
        return jobs;
    }
}
