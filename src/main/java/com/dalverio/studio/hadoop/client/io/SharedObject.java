package com.dalverio.studio.hadoop.client.io;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.commons.collections15.Predicate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class to reduce memory usage by sharing the same instance of an object to multiple fields.
 * Strings are intern'd when the JVM can GC intern'd Strings; other objects are kept in a shared set.
 */
public class SharedObject {

    private static final Log LOG = LogFactory.getLog(SharedObject.class);
    private static final SharedObjectSet<Object> CACHE = new SharedObjectSet<Object>();
    
    /**
     * count is every lookup through the shared set. hit counts those answered by an instance that
     * was already present.
     */
    private static class TypeStatistics {
        private int count = 0;
        private int hit = 0;

        private TypeStatistics() {
        }
        
    }
    private static final Map<Class<?>, TypeStatistics> CACHESTATS = new HashMap<Class<?>, TypeStatistics>();
    
    /**
     * Decided once, at class load, by the probe below.
     */
    private static boolean INTERN_IS_GC_OK;

    private static void addStats(Class<?> type, boolean hit) {
        TypeStatistics stats = CACHESTATS.get(type);
        if (stats == null) {
            stats = new TypeStatistics();
            CACHESTATS.put(type, stats);
        }
        stats.count++;
        if (hit) {
            stats.hit++;
        }
    }

    public static void logStatistics() {
        // get() updates the statistics under the cache lock.
        synchronized(CACHE) {
            for (Map.Entry<Class<?>, TypeStatistics> e : CACHESTATS.entrySet()) {
                TypeStatistics stats = e.getValue();
                // count is never zero, since an entry is only created together with an increment.
                // The percentage is integer: e.g. 3 hits out of 8 lookups logs 37%.
                LOG.info(e.getKey().getName()+" : "+stats.hit+" / "+stats.count+" = "+(stats.hit*100/stats.count)+"% effective");
            }
        }
    }
    
    /**
     * Because some JVM won't be able to GC intern'd String, we need
     * to check if we should use WeakReference or not.
     */
    static {
        // The array stays reachable, but the intern'd String built from it does not, so that
        // String may be collected between probes.
        char[] tc =  new char[20];
        for(int i=0; i < tc.length; i++) {
            tc[i] = (char)(i * 17235);
        }
        final int hc = computeIdentityHashCode(tc);
        int i;
        for(i=0; i < 10; i++) {
            System.gc();
            // A different identity hash means the old intern'd instance was collected and a new
            // one was created.
            if (hc != computeIdentityHashCode(tc)) {
                LOG.debug("(" + i + ") Looks like your JVM can GC intern'd Strings. Hooray!");
                INTERN_IS_GC_OK = true;
                break;
            }  
        }
        // i reaches 10 only when no break happened, i.e. ten collections left the same instance in
        // place.
        if (i == 10) {
            LOG.debug("Looks like your JVM can NOT GC intern'd Strings. Using WeakReference instead.");
            INTERN_IS_GC_OK = false;
        }
    }
    
    @CheckForNull
    public static <T> T getNullable(@CheckForNull T in) {
        // Null bypasses both the shared set and the statistics.
        if (in == null) {
            return null;
        }
        return get(in);
    }
    
    private static final int computeIdentityHashCode(char[] tc) {
        String s = new String(tc).intern();
        return System.identityHashCode(s);
    }
    /**
     * Returns the shared instance equal to the given object, adding
     * the object to the shared set if no equal instance is there yet.
     * Strings are intern'd instead when the JVM can GC intern'd Strings.
     */
    @Nonnull
    public static <T> T get(@Nonnull T in) {
        // In this mode, Strings are never added to the set or counted in the statistics.
        if (INTERN_IS_GC_OK && in instanceof String) {
            String s = (String) in;
            @SuppressWarnings("unchecked") // Safe
            T t = (T) s.intern();
            return t;
        }
        
        synchronized(CACHE) {
            @SuppressWarnings("unchecked")
            T out = (T) CACHE.add(in);
            addStats(in.getClass(), out != in);
            return out;
        }                
    }
    
    /**
     * remove all objects (String, Path, ..) which match the provided
     * predicate
     * @param predicate a predicate
     */
    public static void clear(Predicate<Object> predicate) {
        int size = 0;
        int count = 0;
        synchronized(CACHE) {
            Iterator<Object> it = CACHE.iterator();
            while(it.hasNext()) {
                if (predicate.evaluate(it.next())) {
                    it.remove();
                    count++;
                }
            }
            size = CACHE.size();
        }
        // Logged outside the lock. size is the set size right after the removals.
        LOG.debug("Removed " + count + " leaving " + size + " using " + predicate);
    }

}
