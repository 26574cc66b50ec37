/*
 * Job priority levels from VERY_HIGH down to VERY_LOW, serialized by a generic enum serializer
 * under the remote Hadoop class name.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.EnumSerializer;
import com.dalverio.studio.hadoop.client.io.Serializer;

public enum JobPriority {

    VERY_HIGH,
    HIGH,
    NORMAL,
    LOW,
    VERY_LOW;

    public static final Serializer<JobPriority> SERIALIZER = new EnumSerializer<JobPriority>(JobPriority.class, "org.apache.hadoop.mapred.JobPriority");
}
