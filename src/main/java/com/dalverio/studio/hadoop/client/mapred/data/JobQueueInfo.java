/*
 * Describes one job queue (name, scheduling information and queue state) as received from the
 * remote side. The two serializers differ only in the queue state. SERIALIZER_V19_V20 sends the
 * name and then the scheduling info, leaving queueState null. SERIALIZER_CDH3B4 puts the state
 * between the name and the scheduling info. The fields have no setters, so a serializer's read is
 * what fills them.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class JobQueueInfo {

    private String queueName;
    private String schedulingInfo;
    private String queueState;

    public String getQueueName() {
        return queueName;
    }

    public String getSchedulingInfo() {
        return schedulingInfo;
    }

    public String getQueueState() {
        return queueState;
    }

    public static final Serializer<JobQueueInfo> SERIALIZER_V19_V20 = new Serializer<JobQueueInfo>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, JobQueueInfo t) throws IOException {
            // queueState is not part of this layout, so it does not survive a round trip through
            // this serializer.
            out.writeText(t.queueName);
            out.writeText(t.schedulingInfo);
        }

        @Override
        public JobQueueInfo read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            final JobQueueInfo ret = new JobQueueInfo();
            ret.queueName = SharedObject.getNullable(in.readText());
            ret.schedulingInfo = SharedObject.getNullable(in.readText());
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.JobQueueInfo";
        }

        @Override
        public Class getLocalClass() {
            return JobQueueInfo.class;
        }
    };

    public static final Serializer<JobQueueInfo> SERIALIZER_CDH3B4 = new Serializer<JobQueueInfo>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, JobQueueInfo t) throws IOException {
            // The state sits between the name and the scheduling info, and read below must keep
            // this order.
            out.writeText(t.queueName);
            out.writeText(t.queueState);
            out.writeText(t.schedulingInfo);
        }

        @Override
        public JobQueueInfo read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            // Each string passes through SharedObject.getNullable before it is stored.
            final JobQueueInfo ret = new JobQueueInfo();
            ret.queueName = SharedObject.getNullable(in.readText());
            ret.queueState = SharedObject.getNullable(in.readText());
            ret.schedulingInfo = SharedObject.getNullable(in.readText());
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.JobQueueInfo";
        }

        @Override
        public Class getLocalClass() {
            return JobQueueInfo.class;
        }
    };
}
