/*
 * Adapts a split object of any class to InputSplit by calling write, getLength and getLocations
 * through reflection. The methods are looked up once on org.apache.hadoop.mapred.InputSplit,
 * loaded through the context class loader, and class initialisation fails if that type or a method
 * is missing. Length and hosts are read lazily and cached under the delegate's monitor. Failures
 * raised by the delegate are rethrown as IllegalArgumentException carrying the underlying cause.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;

import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps a Hadoop input split of unknown structure; this wrapper uses
 * reflection to read its length and hosts and to serialize it.
 */
public class ReflectionSplit implements InputSplit {

    private static final Method m_InputSplit_write;
    private static final Method m_InputSplit_getLength;
    private static final Method m_InputSplit_getLocations;
    
    static {
        try {
            // The context loader is preferred so the Hadoop classes visible to the calling thread
            // are used; the own loader is the fallback.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = ReflectionSplit.class.getClassLoader();
            }
            Class<?> c_InputSplit = Class.forName("org.apache.hadoop.mapred.InputSplit", true, loader);
            m_InputSplit_write = c_InputSplit.getMethod("write", DataOutput.class);
            m_InputSplit_getLength = c_InputSplit.getMethod("getLength");
            m_InputSplit_getLocations = c_InputSplit.getMethod("getLocations");
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        } catch (SecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
    
    private final Object delegate;
    /**
     * -1 marks a length not read yet; a delegate that reports a negative length is therefore
     * queried again on each call.
     */
    private long length = -1;
    /**
     * null marks hosts not read yet; a delegate returning null is asked again next time.
     */
    private String[] hosts = null;
    
    public ReflectionSplit(Object delegate) {
        this.delegate = delegate;
    }

    public Object getDelegate() {
        return delegate;
    }
    
    /**
     * A split of the mapreduce API is no mapred.InputSplit, so its own class's method of the same
     * name is used for it.
     */
    private Method method(Method m) {
        // Delegates that implement the mapred interface use the cached method; any other delegate
        // gets a public no-argument method of the same name from its own class.
        if (m.getDeclaringClass().isInstance(delegate)) {
            return m;
        }
        try {
            return delegate.getClass().getMethod(m.getName());
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getClassName() {
        return delegate.getClass().getName();
    }

    @Override
    public long getLength() {
        // Locking on the delegate makes concurrent callers read and store the length once.
        synchronized (delegate) {
            if (length < 0) {
                try {
                    length = (Long) method(m_InputSplit_getLength).invoke(delegate);
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                } catch (InvocationTargetException e) {
                    if (e.getCause() != null) {
                        throw new IllegalArgumentException(e.getCause());
                    } else {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
            return length;
        }
    }

    @Override
    public String[] getHosts() {
        synchronized (delegate) {
            if (hosts == null) {
                try {
                    hosts = (String[]) method(m_InputSplit_getLocations).invoke(delegate);
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                } catch (InvocationTargetException e) {
                    if (e.getCause() != null) {
                        throw new IllegalArgumentException(e.getCause());
                    } else {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
            return hosts;
        }
    }

    @Override
    public void encodeTo(HadoopDataOutput out) throws IOException {
        try {
            // write is invoked through the mapred method directly, so a delegate not implementing
            // that interface makes invoke throw IllegalArgumentException.
            m_InputSplit_write.invoke(delegate, out);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() != null) {
                throw new IllegalArgumentException(e.getCause());
            } else {
                throw new IllegalArgumentException(e);
            }
        }
    }
    
    @Override
    public String toString() {
        return "ReflectionSplit<" + delegate.toString() + ">";
    }
}
