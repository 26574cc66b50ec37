/*
 * Event sent by a monitor, which may carry the Throwable that the monitor's run hit. Both
 * constructors take a Monitor as the source, which getMonitor returns cast back to that type.
 */
package com.dalverio.studio.hadoop.client.common.monitor;

import java.util.EventObject;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.commons.lang.StringUtils;

public abstract class MonitorEvent extends EventObject 
{
    @CheckForNull
    private final Throwable throwable;
    
    /**
     * Constructs a monitor event with no exception
     */
    public MonitorEvent(@Nonnull Monitor source)
    {
        super(source);
        throwable = null;
    }
    
    /**
     * Constructs a monitor event with the given exception
     */
    public MonitorEvent(@Nonnull Monitor source, @Nonnull Throwable throwable)
    {
        super(source);
        this.throwable = throwable;
    }

    @Nonnull
    public Monitor getMonitor()
    {
        return Monitor.class.cast(getSource());
    }

    @CheckForNull
    public Throwable getThrowable() 
    {
        return throwable;
    }

    @CheckForNull
    public String getThrowableMessage() 
    {
        Throwable t = getThrowable();
        if (t == null)
        {
            return null;
        }
        String msg = t.getMessage();
        // When the message is null, empty or only whitespace, the throwable's toString is returned
        // instead, so callers still get some text.
        if (StringUtils.isBlank(msg))
        {
            return String.valueOf(t);
        }
        return msg;
    }
}
