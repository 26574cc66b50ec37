package com.dalverio.studio.hadoop.client.common.monitor;

import java.util.EventListener;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

/**
 * The monitor polls at the shortest interval among all its listeners, so a listener may get events
 * more often than it asked.
 */
public interface MonitorListener<E extends MonitorEvent> extends EventListener
{
    /**
     * 60000 ms.
     */
    long DEFAULT_INTERVAL = TimeUnit.SECONDS.toMillis(60L);

    /**
     * @return The number of milliseconds between monitor events for this
     * listener.  Return Long.MAX_VALUE to never fire.
     */
    @Nonnegative
    long getMonitorInterval();

    /**
     * Called when the Monitor has a status update.  Do not perform long-running
     * operations in this method.
     */
    void statusUpdated(@Nonnull E event);
}
