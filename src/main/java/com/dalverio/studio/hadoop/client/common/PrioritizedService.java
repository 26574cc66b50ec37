package com.dalverio.studio.hadoop.client.common;

/**
 * A prioritized extensible service. Services with a lower priority
 * value are ordered first.
 */
public interface PrioritizedService {

    /**
     * Each level halves the one before: 800, 400, 200, 100. PRIO_OVERRIDE (1) sorts ahead of all
     * of them.
     */
    public static final int PRIO_DEFAULT = 800;
    public static final int PRIO_CONSOLE = PRIO_DEFAULT / 2;
    public static final int PRIO_GUI = PRIO_CONSOLE / 2;
    public static final int PRIO_IDE = PRIO_GUI / 2;
    public static final int PRIO_OVERRIDE = 1;

    /**
     * Return the priority of this service. Services are sorted
     * by ascending priority value.
     * 
     * @return
     */
    int priority();

}
