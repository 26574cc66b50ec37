package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.common.monitor.Monitor;
import com.dalverio.studio.hadoop.client.common.monitor.MonitorEvent;

/**
 * Contains a snapshot of the job status or an error associated with 
 * a {@link JobMonitor}.  Check the job status via the {@link AbstractAdapter} method
 * {@link AbstractAdapter#isComplete()}.
 */
public class MapredJobMonitorEvent extends MonitorEvent {
    private final JobAdapter job;
    
    public MapredJobMonitorEvent(Monitor source, JobAdapter job) {
        super(source);
        
        this.job = job;
    }
    
    /**
     * Error events carry no job, so getJob() returns null.
     */
    public MapredJobMonitorEvent(Monitor source, Throwable throwable) {
        super(source, throwable);
        
        this.job = null;
    }
    
    /**
     * Returns the job, or null if this event carries an error.
     */
    public JobAdapter getJob() {
        return job;
    }
}
