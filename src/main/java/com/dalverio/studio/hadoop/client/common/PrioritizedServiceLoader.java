package com.dalverio.studio.hadoop.client.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import javax.annotation.Nonnull;

/**
 * Responsible for loading extensible implementations of an interface,
 * and sorting them by priority rating.
 * 
 * @param <T>
 */
public class PrioritizedServiceLoader<T extends PrioritizedService> 
        implements Iterable<T> {

    private static final Comparator<PrioritizedService> COMPARATOR =
            new Comparator<PrioritizedService>() {

                @Override
                public int compare(PrioritizedService o1, PrioritizedService o2) {
                    int i1 = o1.priority();
                    int i2 = o2.priority();
                    // Explicit comparison instead of subtracting the two values, which could
                    // overflow for extreme priorities and flip the order.
                    return i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
                }
    };
    @Nonnull
    private final Class<T> type;
    private final List<T> services;

    /**
     * Every provider is instantiated here, so provider loading errors surface from load(), not
     * during later iteration.
     */
    private PrioritizedServiceLoader(Class<T> type, Iterable<T> in) {
        this.type = type;
        services = new ArrayList<T>();
        for (T t : in) {
            services.add(t);
        }
        // Collections.sort is stable, so services with equal priority keep ServiceLoader discovery
        // order.
        Collections.sort(services, COMPARATOR);
    }
    
    @Override
    public Iterator<T> iterator() {
        return services.iterator();
    }

    /**
     * Load all the {@code PrioritizedService}s of this type, 
     * using the default classloader.
     *
     * @param <T>
     * @param type
     * @return
     */
    @Nonnull
    public static <T extends PrioritizedService> Iterable<T> load(
            @Nonnull Class<T> type) {
        // ServiceLoader.load(Class) uses the thread context class loader.
        ServiceLoader<T> loader = ServiceLoader.load(type);
        return new PrioritizedServiceLoader<T>(type, loader);
    }

    /**
     * Load all the {@code PrioritizedService}s of this type, 
     * using a specific classloader.
     *
     * @param <T>
     * @param type
     * @param cl
     * @return
     */
    @Nonnull
    public static <T extends PrioritizedService> Iterable<T> load(
            @Nonnull Class<T> type, ClassLoader cl) {
        ServiceLoader<T> loader = ServiceLoader.load(type, cl);
        return new PrioritizedServiceLoader<T>(type, loader);
    }

    @Override
    public String toString() {
        return "PrioritizedServiceLoader[" + type.getName() + "]";
    }
}
