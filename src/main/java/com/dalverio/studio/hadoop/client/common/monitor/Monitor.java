/*
 * Contract for a closeable monitor that runs on a scheduled executor and lets listeners
 * unregister.
 */
package com.dalverio.studio.hadoop.client.common.monitor;

import java.io.Closeable;
import java.util.concurrent.ScheduledExecutorService;

public interface Monitor extends Closeable
{
    ScheduledExecutorService getExecutor();
    
    void removeMonitorListener(MonitorListener l);
}
