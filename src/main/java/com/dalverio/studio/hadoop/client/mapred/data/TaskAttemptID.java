/*
 * Represents one attempt at running a task as an immutable value made of a TaskID plus an attempt
 * number, and converts it to and from both text and the wire format. fromString and the
 * serializer's read both build instances through get, which nests a TaskID that in turn nests a
 * JobID. toString emits "attempt_" followed by the task's suffix, an underscore and the attempt
 * number, which is the same underscore layout fromString parses. Ordering, equality and hashing
 * all combine the task with the attempt number.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

import org.apache.commons.lang.ObjectUtils;

@Immutable
public final class TaskAttemptID extends ID
        implements Comparable<TaskAttemptID> {

    /**
     * Shared zero-length array; TaskReport's V20 reader uses it when a running task reports no
     * attempts.
     */
    public static final TaskAttemptID[] EMPTY_ARRAY = new TaskAttemptID[0];

    /**
     * Wire form is the attempt number as an int followed by the nested TaskID, in that order. Read
     * must consume the fields exactly as write emits them, or every later field in the stream is
     * misaligned.
     */
    public static final Serializer<TaskAttemptID> SERIALIZER =
            new Serializer<TaskAttemptID>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, TaskAttemptID t) throws IOException {
            out.writeInt(t.getID());
            proto.write(out, TaskID.class, t.getTaskID());
        }

        @Override
        public TaskAttemptID read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            int id = in.readInt();
            TaskID taskId = proto.read(in, TaskID.class);
            return get(taskId, id);
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.TaskAttemptID";
        }

        @Override
        public Class getLocalClass() {
            return TaskAttemptID.class;
        }
    };

    static final Pattern UNDERSCORE = JobID.UNDERSCORE;

    @Nonnull
    public static TaskAttemptID get(@Nonnull TaskID taskId, int id) {
        return new TaskAttemptID(taskId, id);
    }

    /**
     * Expects six underscore-separated parts. For example, "attempt_abc_7_m_3_0" gives a job built
     * from "abc" and 7, a map task numbered 3, and attempt 0. Any fourth part other than an exact
     * "m" yields a non-map task. Integer.parseInt accepts leading zeros, so "000003" parses as 3.
     * A non-numeric number part is rethrown as IllegalArgumentException.
     */
    public static TaskAttemptID fromString(String text)
            throws IllegalArgumentException {
        String[] parts = UNDERSCORE.split(text);
        if (parts.length != 6) {
            throw new IllegalArgumentException("TaskAttempt ID text must have 6 parts, separated by _");
        }
        if (!"attempt".equals(parts[0])) {
            throw new IllegalArgumentException("TaskAttempt ID text must start with 'attempt_'");
        }
        try {
            JobID jid = JobID.get(parts[1], Integer.parseInt(parts[2]));
            TaskID tid = TaskID.get(jid,
                    "m".equals(parts[3]), Integer.parseInt(parts[4]));
            return get(tid, Integer.parseInt(parts[5]));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Part 3 of job id was not an integer: " + e, e);
        }
    }

    private static final long serialVersionUID = 1L;

    private final @Nonnull TaskID taskId;

    TaskAttemptID(@Nonnull TaskID taskId, int id) {
        super(id);
        this.taskId = taskId;
    }

    public @Nonnull
    TaskID getTaskID() {
        return taskId;
    }

    /**
     * Orders by task first and breaks ties by attempt number, returning only -1, 0 or 1.
     */
    @Override
    public int compareTo(TaskAttemptID o) {
        int cmp = getTaskID().compareTo(o.getTaskID());
        if (cmp != 0) {
            return cmp;
        }
        return Integer.signum(getID() - o.getID());
    }

    @Override
    public int hashCode() {
        // ObjectUtils.hashCode maps a null task to 0, and XOR with the inherited hash keeps hashes
        // equal whenever equals is true.
        return ObjectUtils.hashCode(getTaskID()) ^ super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The cast assumes super.equals returned true only for another TaskAttemptID; any other
        // object would throw ClassCastException here.
        TaskAttemptID other = (TaskAttemptID) obj;
        if (!ObjectUtils.equals(getTaskID(), other.getTaskID())) {
            return false;
        }
        return true;
    }

    void toStringSuffix(StringBuilder buf) {
        getTaskID().toStringSuffix(buf);
        buf.append('_');
        buf.append(getID());
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("attempt_");
        toStringSuffix(buf);
        return buf.toString();
    }
}
