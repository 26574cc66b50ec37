package com.dalverio.studio.hadoop.client.io;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;

/**
 * A set that hands out the instance already present for an equal object. Entries are held weakly,
 * so unused instances can be collected. Not thread-safe: callers synchronize.
 */
public class SharedObjectSet<T> implements Iterable<T> {

    private final Map<T, WeakReference<T>> map = new WeakHashMap<T, WeakReference<T>>();

    /**
     * Returns the present instance equal to o, or adds o and returns it.
     */
    @Nonnull
    public T add(@Nonnull T o) {
        WeakReference<T> ref = map.get(o);
        T present = ref == null ? null : ref.get();
        if (present != null) {
            return present;
        }
        map.put(o, new WeakReference<T>(o));
        return o;
    }

    /**
     * Iterates over the present instances; supports remove.
     */
    @Override
    public Iterator<T> iterator() {
        return map.keySet().iterator();
    }

    public int size() {
        return map.size();
    }
}
