/*
 * Lists the kinds of task a job can hold and pairs the enum with a remote TaskType class name
 * through an enum serializer.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.EnumSerializer;
import com.dalverio.studio.hadoop.client.io.Serializer;

public enum TaskType {
    MAP,
    REDUCE,
    JOB_SETUP,
    JOB_CLEANUP,
    TASK_CLEANUP;

    public static final Serializer<TaskType> SERIALIZER_V21 = new EnumSerializer<TaskType>(TaskType.class, "org.apache.hadoop.mapreduce.TaskType");

}
