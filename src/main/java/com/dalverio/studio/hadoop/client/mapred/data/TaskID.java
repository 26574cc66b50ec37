/*
 * Identifies a map or reduce task within a job as an immutable value of job, map flag and task
 * number, and converts it to and from text and wire form. Both fromString and the serializer's
 * read create instances through get, which passes each new instance through SharedObject.get and
 * returns what that returns. toStringSuffix writes the job suffix, an _m_ or _r_ marker and the
 * formatted number; TaskAttemptID reuses it to build its own text.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

import org.apache.commons.lang.ObjectUtils;

/**
 * represents the ID of a Map-Reduce task.
 */
@Immutable
public final class TaskID extends ID
        implements Comparable<TaskID> {

    public static final Serializer<TaskID> SERIALIZER =
            new Serializer<TaskID>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, TaskID t) throws IOException {
            // Wire order is task number, nested JobID, then the map flag; read consumes the same
            // order and rebuilds through get.
            out.writeInt(t.getID());
            proto.write(out, JobID.class, t.getJobID());
            out.writeBoolean(t.isMap());
        }

        @Override
        public TaskID read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            int id = in.readInt();
            JobID jobId = proto.read(in, JobID.class);
            boolean isMap = in.readBoolean();
            return get(jobId, isMap, id);
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.TaskID";
        }

        @Override
        public Class getLocalClass() {
            return TaskID.class;
        }
    };

    static final Pattern UNDERSCORE = JobID.UNDERSCORE;
    
    @Nonnull
    public static TaskID get(@Nonnull JobID jid, boolean isMap, int id) {
        return SharedObject.get(new TaskID(jid, isMap, id));
    }

    /**
     * Expects five parts. For example, "task_abc_7_r_12" yields a job built from "abc" and 7 and a
     * reduce task numbered 12. Only an exact "m" marks a map task, and a non-numeric number part
     * becomes IllegalArgumentException.
     */
    public static TaskID fromString(String text) throws IllegalArgumentException {
        String[] parts = UNDERSCORE.split(text);
        if (parts.length != 5) {
            throw new IllegalArgumentException("Task ID text must have 5 parts, separated by _");
        }
        if (!"task".equals(parts[0])) {
            throw new IllegalArgumentException("Task ID text must start with 'task_'");
        }
        try {
            JobID jid = JobID.get(parts[1], Integer.parseInt(parts[2]));
            return get(jid, "m".equals(parts[3]), Integer.parseInt(parts[4]));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Part 3 of job id was not an integer: " + e, e);
        }
    }

    /**
     * A single instance is shared by all tasks, so toStringSuffix locks it around every format
     * call.
     */
    static final NumberFormat FORMAT = getNumberFormat(6);

    private static final long serialVersionUID = 1L;

    private final @Nonnull JobID jobId;
    private final boolean isMap;

    TaskID(@Nonnull JobID jobId, boolean isMap, int id) {
        super(id);
        this.jobId = jobId;
        this.isMap = isMap;
    }

    public @Nonnull
    JobID getJobID() {
        return jobId;
    }

    public boolean isMap() {
        return isMap;
    }

    @Override
    public int compareTo(TaskID o) {
        int cmp = getJobID().compareTo(o.getJobID());
        if (cmp != 0) {
            return cmp;
        }
        if (isMap() != o.isMap()) {
            // Within one job, map tasks sort before reduce tasks, and only then by number, so map
            // 5 precedes reduce 1.
            return isMap() ? -1 : 1;
        }
        return Integer.signum(getID() - o.getID());
    }

    @Override
    public int hashCode() {
        // The map flag is left out of the hash, so a map and a reduce task with the same job and
        // number collide, while equal tasks still hash alike.
        return ObjectUtils.hashCode(getJobID()) ^ super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // As in TaskAttemptID, the cast assumes super.equals returned true only for another
        // TaskID.
        TaskID other = (TaskID) obj;
        if (!ObjectUtils.equals(getJobID(), other.getJobID())) {
            return false;
        }
        if (isMap() != other.isMap()) {
            return false;
        }
        return true;
    }

    void toStringSuffix(StringBuilder buf) {
        getJobID().toStringSuffix(buf);
        buf.append(isMap() ? "_m_" : "_r_");
        // A NumberFormat is not thread-safe, and task IDs are shared between threads.
        synchronized (FORMAT) {
            buf.append(FORMAT.format(getID()));
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("task_");
        toStringSuffix(buf);
        return buf.toString();
    }
}
