package com.dalverio.studio.hadoop.client.common;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A simple extensible class to store references. Getters and setters
 * are generic class-type based.
 */
public class ReferenceProperties extends HashMap<Class<?>,Object> {

    private final static Log LOG = LogFactory.getLog(ReferenceProperties.class);

    /**
     * A cleared soft or weak reference unwraps to null, the same as an absent key. key.cast throws
     * ClassCastException if the stored value is not of the key's type.
     */
    private static <X> X unwrap(Class<X> key, Object value) {
        if (value instanceof Reference) {
            value = ((Reference<?>)value).get();
        }
        return key.cast(value);
    }
    
    /**
     * Get the property of this type in a synchronized way.
     *
     * @param <X>
     * @param key
     * @return
     */
    @CheckForNull
    public synchronized <X> X getProperty(@Nonnull Class<X> key) {
        Object value = super.get(key);
        return unwrap(key, value);
    }
    
    /**
     * Set the property and return the previous property (if any)
     * in a synchronized way. You can specify the type of reference used.
     * A {@code null} value removes the property.
     *
     * @param <X>
     * @param key
     * @param value
     * @param type
     * @return the previous property
     */
    public synchronized <X> X setProperty(@Nonnull Class<X> key, 
            @CheckForNull X value, ReferenceType type) throws IllegalArgumentException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Reference " + key.getSimpleName() + " => " + value);
        }
        // A null value removes the key whatever the reference type, and returns the previous value
        // unwrapped.
        if (value == null) {
            Object prev = super.remove(key);
            return unwrap(key, prev);
        }
        Object prev;
        // A null type throws NullPointerException here, but only when the value is non-null.
        switch (type) {
            case HARD:
                prev = super.put(key, value);
                // The previous value is unwrapped, so a previously cleared soft or weak entry
                // returns null.
                return unwrap(key, prev);
            case SOFT:
                prev = super.put(key, new SoftReference<X>(value));
                return unwrap(key, prev);
            case WEAK:
                prev = super.put(key, new WeakReference<X>(value));
                return unwrap(key, prev);
        }
        // Reached only if a ReferenceType constant has no case above.
        throw new IllegalArgumentException("Illegal reference type " + type);
    }

    /**
     * Set the property and return the previous property (if any).
     * This method always uses strong references.
     *
     * @param <X>
     * @param key
     * @param value
     * @return the previous property
     */
    public <X> X setProperty(@Nonnull Class<X> key, @CheckForNull X value) {
        return setProperty(key, value, ReferenceType.HARD);
    }
}
