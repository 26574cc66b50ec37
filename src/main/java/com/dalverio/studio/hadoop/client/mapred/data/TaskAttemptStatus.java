/*
 * Lists the final outcomes of a task attempt and supplies COMPARATOR, which sorts attempts from
 * most to least successful.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import java.io.Serializable;
import java.util.Comparator;

public enum TaskAttemptStatus {

    FAILED,
    KILLED,
    SUCCEEDED,
    OBSOLETE,
    TIPFAILED;

    public static final Comparator<TaskAttemptStatus> COMPARATOR =
            new StatusSuccessComparator();

    private static class StatusSuccessComparator
            implements Comparator<TaskAttemptStatus>, Serializable {

        private static int getValue(TaskAttemptStatus status) {
            switch (status) {
                case TIPFAILED:
                    return 0;
                case FAILED:
                    return 1;
                case KILLED:
                    return 2;
                case OBSOLETE:
                    return 3;
                case SUCCEEDED:
                    return 4;
                default:
                    return -1;
            }
        }

        @Override
        public int compare(TaskAttemptStatus o1, TaskAttemptStatus o2) {
            // The reversed difference puts higher ranks first: compare(SUCCEEDED, FAILED) is
            // signum(1 - 4) = -1, so SUCCEEDED sorts ahead. The full order is SUCCEEDED, OBSOLETE,
            // KILLED, FAILED, TIPFAILED.
            return Integer.signum(getValue(o2) - getValue(o1));
        }
    };
}
