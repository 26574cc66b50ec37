package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

/**
 * Keep names and order unchanged; the names go on the wire and the order is the order of the
 * ACL map in JobStatus.
 */
public enum JobACL {

    VIEW_JOB,
    MODIFY_JOB;

    /**
     * JobStatus writes the key of each ACL entry as the constant name in Text form.
     */
    public static final Serializer<JobACL> SERIALIZER_CDH3B3 = new Serializer<JobACL>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, JobACL t) throws IOException {
            out.writeEnum(t);
        }

        @Override
        public JobACL read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            return in.readEnum(JobACL.class);
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapreduce.JobACL";
        }

        @Override
        public Class getLocalClass() {
            return JobACL.class;
        }
    };
}
