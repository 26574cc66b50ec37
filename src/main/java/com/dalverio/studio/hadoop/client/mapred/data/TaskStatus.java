/*
 * Lists a task's lifecycle states; isComplete is true for COMPLETE, KILLED and FAILED, and false
 * for PENDING and RUNNING.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

public enum TaskStatus {

    PENDING(false),
    RUNNING(false),
    COMPLETE(true),
    KILLED(true),
    FAILED(true);

    private final boolean complete;

    private TaskStatus(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
