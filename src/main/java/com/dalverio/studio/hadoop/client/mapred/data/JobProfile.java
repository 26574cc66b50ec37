/*
 * Describes a submitted job (owner, job ID, job file, tracking URL, name and queue) as received
 * from the remote side. The fields have no setters and are filled by one of two serializers that
 * use the same field order. SERIALIZER_V19_V20 carries the queue name last, while SERIALIZER_V18
 * stops after the job name and leaves queueName null. The job ID goes through the protocol's JobID
 * serializer; the other fields are plain text fields.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class JobProfile {

    private String user;
    private JobID jobid;
    private String jobFile;
    private String url;
    private String name;
    private String queueName;

    public String getUser() {
        return user;
    }

    public JobID getJobID() {
        return jobid;
    }

    public String getJobFile() {
        return jobFile;
    }

    public String getURL() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getQueueName() {
        return queueName;
    }

    /**
     * Unset fields print as "null", because StringBuilder.append writes that for a null reference.
     */
    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        buf.append("JobProfile.user=").append(getUser()).append("\n");
        buf.append("JobProfile.id=").append(getJobID()).append("\n");
        buf.append("JobProfile.file=").append(getJobFile()).append("\n");
        buf.append("JobProfile.url=").append(getURL()).append("\n");
        buf.append("JobProfile.name=").append(getName()).append("\n");
        buf.append("JobProfile.queue=").append(getQueueName()).append("\n");
        return buf.toString();
    }

    public static final Serializer<JobProfile> SERIALIZER_V19_V20 = new Serializer<JobProfile>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, JobProfile t) throws IOException {
            // The wire order is job ID, job file, URL, user, name, queue; read consumes the same
            // order, so reordering either side breaks the other.
            proto.write(out, JobID.class, t.jobid);
            out.writeText(t.jobFile);
            out.writeText(t.url);
            out.writeText(t.user);
            out.writeText(t.name);
            out.writeText(t.queueName);
        }

        @Override
        public JobProfile read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            final JobProfile ret = new JobProfile();
            ret.jobid = proto.read(in, JobID.class);
            ret.jobFile = in.readText();
            ret.url = in.readText();
            // Only the user and queue name pass through SharedObject.getNullable; the other
            // strings are kept as read.
            ret.user = SharedObject.getNullable(in.readText());
            ret.name = in.readText();
            ret.queueName = SharedObject.getNullable(in.readText());
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.JobProfile";
        }

        @Override
        public Class getLocalClass() {
            return JobProfile.class;
        }
    };

    /**
     * The same layout as SERIALIZER_V19_V20 without the trailing queue name, so a profile read
     * this way returns null from getQueueName().
     */
    public static final Serializer<JobProfile> SERIALIZER_V18 = new Serializer<JobProfile>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, JobProfile t) throws IOException {
            proto.write(out, JobID.class, t.jobid);
            out.writeText(t.jobFile);
            out.writeText(t.url);
            out.writeText(t.user);
            out.writeText(t.name);
        }

        @Override
        public JobProfile read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            final JobProfile ret = new JobProfile();
            ret.jobid = proto.read(in, JobID.class);
            ret.jobFile = in.readText();
            ret.url = in.readText();
            ret.user = SharedObject.getNullable(in.readText());
            ret.name = in.readText();
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.JobProfile";
        }

        @Override
        public Class getLocalClass() {
            return JobProfile.class;
        }
    };
}
