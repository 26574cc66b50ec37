package com.dalverio.studio.hadoop.client.mapred.data;

/**
 * Tracker lifecycle: either still initializing or fully running.
 */
public enum JobTrackerState {

    /**
     * Initialization phase state.
     */
    INITIALIZING,
    /**
     * Fully operational/running state.
     */
    RUNNING;
    
}
