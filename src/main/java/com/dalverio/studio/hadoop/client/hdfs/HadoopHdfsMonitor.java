/*
 * On each update, polls one HadoopHdfsClient in this order: cluster status, datanode report, then
 * safe-mode flag. The three results are sent together as one HdfsMonitorEvent. An IOException or
 * RuntimeException is logged and sent as an error event instead, so update() does not throw
 * either.
 */
package com.dalverio.studio.hadoop.client.hdfs;

import com.dalverio.studio.hadoop.client.common.data.AccessControlException;
import com.dalverio.studio.hadoop.client.common.monitor.AbstractMonitor;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.impl.HdfsStatus;

import java.io.Closeable;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HadoopHdfsMonitor extends AbstractMonitor<HdfsMonitorEvent> implements Closeable {

    private static final Log LOG = LogFactory.getLog(HadoopHdfsMonitor.class);
    
    private final HadoopHdfsClient client;
    
    public HadoopHdfsMonitor(HadoopHdfsClient client) {
        this.client = client;
    }

    public HadoopHdfsClient getClient() { return client; }

    @Override
    protected void update() {
        try {            
            HadoopHdfsClient c = getClient();
            
            HdfsStatus status = c.getHdfsStatus();
            DatanodeInfo[] info;
            try {
                info = c.getHdfsDatanodeStatus();
            } catch (AccessControlException ace) {
                LOG.warn("Security exception retrieving datanode report, monitor as superuser!");
                info =  new DatanodeInfo[0];
            }
            boolean safe = c.isHdfsSafeMode(); 
            send(new HdfsMonitorEvent(this, status, info, safe));
        } catch (IOException e) {
            LOG.warn("Failed during monitor update", e);
            send(new HdfsMonitorEvent(this, e));
        } catch (RuntimeException e) {
            LOG.warn("Failed during monitor update", e);
            send(new HdfsMonitorEvent(this, e));
        }
    }
}
