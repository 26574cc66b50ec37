/*
 * Holds the result of one monitor poll. The first constructor stores the cluster status, datanode
 * array and safe-mode flag. The second stores a Throwable and leaves status and datanodes null and
 * safe mode false, so a false isSafemode() alone does not tell a successful poll from a failed
 * one.
 */
package com.dalverio.studio.hadoop.client.hdfs;

import com.dalverio.studio.hadoop.client.common.monitor.Monitor;
import com.dalverio.studio.hadoop.client.common.monitor.MonitorEvent;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.impl.HdfsStatus;

public class HdfsMonitorEvent extends MonitorEvent {
    
    private final HdfsStatus status;
    private final DatanodeInfo[] info;
    private final boolean safe;
    
    public HdfsMonitorEvent(Monitor source, HdfsStatus status, DatanodeInfo[] info, boolean safe) {
        super(source);
        this.status = status;
        // The array is stored as given, and getDatanodeInfo returns that same reference.
        this.info = info;
        this.safe = safe;
    }
    
    public HdfsMonitorEvent(Monitor source, Throwable throwable) {
        super(source, throwable);
        this.status = null;
        this.info = null;
        this.safe = false;
    }
    
    public HdfsStatus getStatus() { return status; }

    public DatanodeInfo[] getDatanodeInfo() { return info; }

    public boolean isSafemode() { return safe; }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        
        buf.append(getClass().getSimpleName())
            .append('@')
            .append(System.identityHashCode(this))
            .append("\n");
        
        buf.append("\t")
            .append("Source: ")
            .append(getSource())
            .append("\n");
        
        buf.append("\t")
            .append("Summary: ")
            .append(getStatus())
            .append("\n");
        
        if (getDatanodeInfo() != null) {
            for (DatanodeInfo info : getDatanodeInfo()) {
                buf.append("\t")
                    .append("Node: ")
                    .append(info)
                    .append("\n");
            }
        } else {
            buf.append("\t")
                .append("No DatanodeInfo[]")
                .append("\n");
        }
        
        return buf.toString();
    }
}
