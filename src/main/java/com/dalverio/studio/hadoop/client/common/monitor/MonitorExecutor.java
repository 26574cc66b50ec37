/*
 * Shared two-thread scheduler for all monitors. Idle threads, core ones included, exit after 10
 * seconds, and each thread is renamed after the task it is about to run, which for a monitor is
 * its toString summary.
 */
package com.dalverio.studio.hadoop.client.common.monitor;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class MonitorExecutor extends ScheduledThreadPoolExecutor
{
    private static MonitorExecutor INSTANCE = new MonitorExecutor();

    public static MonitorExecutor getInstance()
    {
        return INSTANCE;
    }

    public MonitorExecutor()
    {
        super(2);
        setKeepAliveTime(10L, TimeUnit.SECONDS);
        allowCoreThreadTimeOut(true);
    }
    
    @Override
    protected void beforeExecute(Thread t, Runnable r)
    {
        t.setName("MonitorExecutor Thread for " + r);
        super.beforeExecute(t, r);
    }
}
