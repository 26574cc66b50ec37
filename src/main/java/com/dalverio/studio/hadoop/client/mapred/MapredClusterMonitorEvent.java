/*
 * Event fired by a cluster monitor that carries either a snapshot (file system name and cluster
 * status) or an error, never both. The error constructor leaves every field null. Only the
 * deprecated constructor fills the jobs array, so events built any other way return null from
 * getJobs().
 */
package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.common.monitor.Monitor;
import com.dalverio.studio.hadoop.client.common.monitor.MonitorEvent;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;

import javax.annotation.CheckForNull;

/**
 * Contains a snapshot of the cluster status or an error associated with 
 * a ClusterMonitor.
 */
public class MapredClusterMonitorEvent extends MonitorEvent {
    /**
     * Null for error events.
     */
    private final String          fileSystemName;
    private final ClusterStatus   status;
    @Deprecated
    private final JobAdapter[]     jobs;

    /**
     * @deprecated Use MapredClusterMonitorEvent(Monitor, String, ClusterStatus) instead.
     */
    @Deprecated
    public MapredClusterMonitorEvent(Monitor source, String fileSystemName, ClusterStatus status, JobAdapter[] jobs) {
        super(source);
        
        this.fileSystemName = fileSystemName;
        this.status = status;
        this.jobs = jobs;
    }
    
    public MapredClusterMonitorEvent(Monitor source, String fileSystemName, ClusterStatus status) {
        super(source);
        
        this.fileSystemName = fileSystemName;
        this.status = status;
        // Events from this constructor carry no jobs, so getJobs() returns null for them.
        this.jobs = null;
    }
    
    public MapredClusterMonitorEvent(Monitor source, Throwable throwable) {
        super(source, throwable);
        
        this.fileSystemName = null;
        this.status = null;
        this.jobs = null;
    }
    
    public String getFileSystemName() {
        return fileSystemName;
    }
    
    @CheckForNull
    public ClusterStatus getClusterStatus() {
        return status;
    }
    
    /**
     * @deprecated Use {@link ClusterMonitor} to get the job info directly.
     */
    @CheckForNull
    @Deprecated
    public JobAdapter[] getJobs() {
        return jobs;
    }

}
