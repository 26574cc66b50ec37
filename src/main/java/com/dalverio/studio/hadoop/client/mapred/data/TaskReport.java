/*
 * Holds a task's progress report as read from the wire; its fields are set only by the two
 * serializers and exposed through plain getters. SERIALIZER_V18_V19 carries task ID, progress,
 * state, start and finish times, diagnostics and counters. SERIALIZER_V20 appends the current
 * TaskStatus and then a tail that depends on that status. For reports read in the older format,
 * currentStatus, runningAttempts and successfulAttempt therefore stay null.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnegative;

public class TaskReport {

    private TaskID taskid;

    private float progress;

    private String state;

    private String[] diagnostics;

    private long startTime;

    private long finishTime;

    private Counters counters;
    /**
     * Null for V18_V19 reports; under V20 it decides which of the two attempt fields below gets
     * filled.
     */
    private TaskStatus currentStatus;
    /**
     * Set only for RUNNING reports in V20, and may then be the shared TaskAttemptID.EMPTY_ARRAY.
     */
    private TaskAttemptID[] runningAttempts;
    /**
     * Set only for COMPLETE reports in V20.
     */
    private TaskAttemptID successfulAttempt;

    public TaskID getTaskID() {
        return taskid;
    }

    public float getProgress() {
        return progress;
    }

    public String getState() {
        return state;
    }

    @CheckForNull
    public String[] getDiagnostics() {
        return diagnostics;
    }

    @Nonnegative
    public long getStartTime() {
        return startTime;
    }

    @Nonnegative
    public long getFinishTime() {
        return finishTime;
    }

    public Counters getCounters() {
        return counters;
    }

    @CheckForNull
    public TaskStatus getCurrentStatus() {
        return currentStatus;
    }

    public TaskAttemptID[] getRunningAttempts() {
        return runningAttempts;
    }

    public TaskAttemptID getSuccessfulAttempt() {
        return successfulAttempt;
    }

    public static final Serializer<TaskReport> SERIALIZER_V18_V19 = new Serializer<TaskReport>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, TaskReport t) throws IOException {
            // Read must consume these seven fields in exactly this order.
            proto.write(out, TaskID.class, t.taskid);
            out.writeFloat(t.progress);
            out.writeText(t.state);
            out.writeLong(t.startTime);
            out.writeLong(t.finishTime);
            out.writeStringArray(t.diagnostics);
            proto.write(out, Counters.class, t.counters);
        }

        @Override
        public TaskReport read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            TaskReport ret = new TaskReport();
            ret.taskid = proto.read(in, TaskID.class);
            ret.progress = in.readFloat();
            ret.state = SharedObject.getNullable(in.readText());
            ret.startTime = in.readLong();
            ret.finishTime = in.readLong();
            ret.diagnostics = in.readStringArray();
            ret.counters = proto.read(in, Counters.class);
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.TaskReport";
        }

        @Override
        public Class getLocalClass() {
            return TaskReport.class;
        }
    };

    public static final Serializer<TaskReport> SERIALIZER_V20 = new Serializer<TaskReport>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, TaskReport t) throws IOException {
            proto.write(out, TaskID.class, t.taskid);
            out.writeFloat(t.progress);
            out.writeText(t.state);
            out.writeLong(t.startTime);
            out.writeLong(t.finishTime);
            out.writeStringArray(t.diagnostics);
            proto.write(out, Counters.class, t.counters);
            // After the common fields come the status and then a tail chosen by it. RUNNING writes
            // a count and that many attempt IDs, COMPLETE writes the one successful attempt ID,
            // and PENDING, KILLED or FAILED write nothing more. For example, a RUNNING report with
            // two attempts ends with a VInt 2 followed by two TaskAttemptID records.
            out.writeEnum(t.currentStatus);
            if (t.currentStatus == TaskStatus.RUNNING) {
                // runningAttempts must be non-null whenever the status is RUNNING, since its
                // length is written without a check.
                out.writeVInt(t.runningAttempts.length);
                for (TaskAttemptID id : t.runningAttempts) {
                    proto.write(out, TaskAttemptID.class, id);
                }
            } else if (t.currentStatus == TaskStatus.COMPLETE) {
                proto.write(out, TaskAttemptID.class, t.successfulAttempt);
            }
        }

        @Override
        public TaskReport read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            TaskReport ret = new TaskReport();
            ret.taskid = proto.read(in, TaskID.class);
            ret.progress = in.readFloat();
            ret.state = SharedObject.getNullable(in.readText());
            ret.startTime = in.readLong();
            ret.finishTime = in.readLong();
            ret.diagnostics = in.readStringArray();
            ret.counters = proto.read(in, Counters.class);
            ret.currentStatus = in.readEnum(TaskStatus.class);
            if (ret.currentStatus == TaskStatus.RUNNING) {
                int size = in.readVInt();
                // A count of zero or less yields the shared empty array rather than a new one, so
                // a RUNNING report never holds a null attempt array.
                if (size <= 0) {
                    ret.runningAttempts = TaskAttemptID.EMPTY_ARRAY;
                } else {
                    ret.runningAttempts = new TaskAttemptID[size];
                    for (int i = 0; i < size; i++) {
                        ret.runningAttempts[i] = proto.read(in, TaskAttemptID.class);
                    }
                }
                // Clearing the other attempt field means at most one of the two is non-null.
                ret.successfulAttempt = null;
            } else if (ret.currentStatus == TaskStatus.COMPLETE) {
                ret.runningAttempts = null;
                ret.successfulAttempt = proto.read(in, TaskAttemptID.class);
            }
            // For PENDING, KILLED and FAILED neither attempt field is read, so both stay null.
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.TaskReport";
        }

        @Override
        public Class getLocalClass() {
            return TaskReport.class;
        }
    };
}
