/*
 * Runs a subclass's update() again and again on the shared MonitorExecutor while at least one
 * listener is registered, and sends each resulting event to the listeners. The period is the
 * smallest interval any listener asks for. Adding or removing a listener recomputes that period
 * and re-arms the timer, measuring from the start of the last run. Scheduling state (handle,
 * closed flag, timings, last event) is guarded by lock, while the listener list is a copy-on-write
 * list that is iterated without it. After close() the monitor refuses new listeners and never
 * schedules again.
 */
package com.dalverio.studio.hadoop.client.common.monitor;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractMonitor<E extends MonitorEvent> implements Monitor, Runnable
{
    private static final Log LOG = LogFactory.getLog(AbstractMonitor.class);
    /**
     * Iteration in send and getDelay works on a snapshot, so a listener added or removed during a
     * pass only takes effect on the next one.
     */
    private final CopyOnWriteArrayList<MonitorListener<E>> listeners = new CopyOnWriteArrayList<MonitorListener<E>>();
    
    @GuardedBy("lock")
    private ScheduledFuture<?> handle = null;
    @GuardedBy("lock")
    private boolean closed = false;
    @GuardedBy("lock")
    private long lastDelay = Long.MAX_VALUE;
    /**
     * Starting near the epoch makes the first computed initial delay negative, which reschedule
     * clamps to 0, so the first run happens at once.
     */
    @GuardedBy("lock")
    private long lastUpdate = 1L;
    @GuardedBy("lock")
    private E lastEvent = null;
    
    /**
     * Protected so subclasses can synchronize on the same object that guards the scheduling state.
     */
    protected final Object lock = new Object();

    @Override
    public ScheduledExecutorService getExecutor()
    {
        return MonitorExecutor.getInstance();
    }

    @Nonnegative
    protected long getDelay()
    {
        // With no listeners this stays Long.MAX_VALUE. A listener whose interval call throws is
        // skipped, and a zero or negative interval counts as 1, the least delay the scheduler
        // takes.
        long delay = Long.MAX_VALUE;
        for (MonitorListener<E> listener : listeners)
        {
            try
            {
                delay = Math.min(delay, listener.getMonitorInterval());
            }
            catch (Throwable t)
            {
                LOG.error("Failed to get monitor interval from " + listener.getClass(), t);
            }
        }
        return Math.max(delay, 1);
    }
    
    /**
     * Template method for implementing monitor updates.
     */
    @Override
    public final void run()
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Running " + getClass().getSimpleName());
        }
        // Every Throwable is logged and swallowed here because the executor suppresses all later
        // runs of a fixed-delay task that throws.
        try
        {
            synchronized (lock)
            {
                if (!hasMonitorListeners())
                {
                    cancel();
                    throw new IllegalStateException("No monitor listeners in " + getClass().getSimpleName());
                }
                // reschedule measures the next initial delay from the start time recorded here.
                lastUpdate = System.currentTimeMillis();
            }
            // update runs outside the lock, so listener changes and send are not blocked while it
            // works; the reschedule afterwards picks up any change in the listeners' intervals.
            update();
            reschedule();
        }
        catch (Throwable t)
        {
            LOG.warn("Failed during monitor update", t);
        }
    }
    
    protected abstract void update();

    protected void send(E event)
    {
        synchronized (lock)
        {
            // Kept so that a listener added later receives this event at once instead of waiting
            // for the next run.
            lastEvent = event;
        }
        for (MonitorListener<E> listener : listeners)
        {
            // A listener that throws a RuntimeException only loses its own delivery, and the rest
            // still get the event; Errors propagate to the caller.
            try
            {
                listener.statusUpdated(event);
            }
            catch (RuntimeException re)
            {
                LOG.error("Exception dispatching monitor event:", re);
            }
        }
    }
    
    protected boolean hasMonitorListeners()
    {
        synchronized (lock)
        {
            return !listeners.isEmpty();
        }
    }
    
    public void addMonitorListener(@Nonnull MonitorListener<E> l)
    {
        if (l == null)
        {
            throw new NullPointerException("Listener was null!");
        }
        E event;
        synchronized (lock)
        {
            if (isClosed())
            {
                throw new IllegalStateException("Monitor terminated");
            }
            // addIfAbsent makes adding the same listener twice a no-op, apart from the reschedule
            // below.
            listeners.addIfAbsent(l);
            listenerAdded();
            event = lastEvent;
        }
        if (event != null)
        {
            l.statusUpdated(event);
        }
        else
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("No previous event. New listener " + l.getClass().getSimpleName() + " will have to wait for next round.");
            }
        }
    }
    
    @Override
    public void removeMonitorListener(MonitorListener l)
    {
        if (l == null)
        {
            throw new NullPointerException("Listener was null!");
        }
        synchronized (lock)
        {
            // Removing a listener that was never added still cancels or reschedules through
            // listenerRemoved.
            listeners.remove(l);
            listenerRemoved();
        }
    }

    protected void listenerAdded()
    {
        reschedule();
    }
    
    protected void listenerRemoved()
    {
        if (!hasMonitorListeners())
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("No more listeners in " + getClass().getSimpleName());
            }
            cancel();
        }
        else
        {
            reschedule();
        }
    }
    
    protected void reschedule()
    {
        synchronized (lock)
        {
            long delay = getDelay();
            // The running schedule is replaced only when the interval changes; with the same
            // interval the existing handle is left as it is.
            if ((handle != null) && (delay != lastDelay))
            {
                cancel();
            }
            lastDelay = delay;
            // With no listeners, or once closed, nothing is scheduled.
            if ((handle == null) && !closed && hasMonitorListeners())
            {
                // Measured from the last run's start, so a new interval does not restart the
                // period: a last run 20000 ms ago and a new delay of 30000 give an initial delay
                // of 10000.
                long initialDelay = (lastUpdate + delay) - System.currentTimeMillis();
                if (initialDelay < 0)
                {
                    initialDelay = 0;
                }
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Scheduling " + getClass().getSimpleName() + " with initial " + initialDelay + " and delay " + delay);
                }
                handle = getExecutor().scheduleWithFixedDelay(this, initialDelay, delay, TimeUnit.MILLISECONDS);
            }
        }
    }
    
    public void cancel()
    {
        synchronized (lock)
        {
            if (handle != null)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Cancelling " + getClass().getSimpleName() + " with delay " + lastDelay);
                }
                // true interrupts an update that is in progress.
                handle.cancel(true);
                handle = null;
            }
            else
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Not cancelling " + getClass().getSimpleName() + ": no handle");
                }
            }
        }
    }
    
    public void force()
    {
        synchronized (lock)
        {
            cancel();
            // Resetting lastUpdate makes reschedule compute a negative initial delay, clamped to
            // 0, so update runs right away if listeners remain and the monitor is open.
            lastUpdate = 1L;
            reschedule();
        }
    }

    public boolean isClosed()
    {
        synchronized (lock)
        {
            return closed;
        }
    }

    @Override
    public void close()
    {
        synchronized (lock)
        {
            // closed is set before the listeners are cleared and the schedule cancelled, so no
            // later reschedule can arm a new schedule.
            closed = true;
            listeners.clear();
            cancel();
        }
    }
    
    public void toString(StringBuilder buf)
    {
        buf.append(getClass().getSimpleName());
        synchronized (lock)
        {
            buf.append(" every ").append(lastDelay).append("ms");
            if (handle != null)
            {
                // "running" means a schedule is armed, not that update is executing at this
                // moment.
                buf.append(", running");
            }
            buf.append(" with ").append(listeners.size()).append(" listeners");
        }
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        toString(buf);
        return buf.toString();
    }
}
