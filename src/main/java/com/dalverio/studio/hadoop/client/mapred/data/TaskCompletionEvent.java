/*
 * Holds one task-attempt completion record that is filled in only by its serializers: the fields
 * are private and have no setters, and each read builds a fresh instance through the default
 * constructor. Two wire formats exist. SERIALIZER_V19_V20 appends the event ID after the run time,
 * while SERIALIZER_V18 stops at the run time. Within each format, write and read handle the same
 * fields in the same order, and the getters return the stored values as they are.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

import javax.annotation.concurrent.Immutable;

@Immutable
public class TaskCompletionEvent {

    /**
     * Stays 0 when read with SERIALIZER_V18, which carries no event ID.
     */
    private int eventId;

    /**
     * task tracker's http location.
     */
    private String taskTrackerHttp;

    /**
     * time taken to run the task.
     */
    private int taskRunTime;

    /**
     * task-attempt-id.
     */
    private TaskAttemptID taskId;

    /**
     * The status of the task.
     */
    private TaskAttemptStatus status;

    /**
     * Both readers overwrite this, so the false default only shows on an instance not built by a
     * serializer.
     */
    private boolean isMap = false;

    private int idWithinJob;

    public int getEventID() {
        return eventId;
    }

    /**
     * Returns A string representation of the task tracker.
     */
    public String getTaskTrackerHttp() {
        return taskTrackerHttp;
    }

    public TaskAttemptID getAttemptID() {
        return taskId;
    }

    public TaskAttemptStatus getStatus() {
        return status;
    }

    public boolean isMap() {
        return isMap;
    }

    public int getIdWithinJob() {
        return idWithinJob;
    }

    public int getTaskRunTime() {
        return taskRunTime;
    }

    @Override
    public String toString() {
        // Joins the event ID, ": ", the attempt's text, " completed in " and the run time; a null
        // attempt prints as "null".
        return getEventID() + ": " + getAttemptID() + " completed in " + getTaskRunTime();
    }

    public static final Serializer<TaskCompletionEvent> SERIALIZER_V19_V20 =
            new Serializer<TaskCompletionEvent>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out,
                TaskCompletionEvent t) throws IOException {
            // Field order is attempt, index within job, map flag, status, tracker address, run
            // time, then event ID. Read below mirrors it exactly, so a change to one side must be
            // made to the other.
            proto.write(out, TaskAttemptID.class, t.taskId);
            out.writeVInt(t.idWithinJob);
            out.writeBoolean(t.isMap);
            out.writeEnum(t.status);
            out.writeString(t.taskTrackerHttp);
            out.writeVInt(t.taskRunTime);
            out.writeVInt(t.eventId);
        }

        @Override
        public TaskCompletionEvent read(HadoopProtocol proto, HadoopDataInput in)
                throws IOException {
            TaskCompletionEvent ret = new TaskCompletionEvent();
            ret.taskId = proto.read(in, TaskAttemptID.class);
            ret.idWithinJob = in.readVInt();
            ret.isMap = in.readBoolean();
            ret.status = in.readEnum(TaskAttemptStatus.class);
            ret.taskTrackerHttp = SharedObject.getNullable(in.readString());
            ret.taskRunTime = in.readVInt();
            ret.eventId = in.readVInt();
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.TaskCompletionEvent";
        }

        @Override
        public Class getLocalClass() {
            return TaskCompletionEvent.class;
        }
    };

    public static final Serializer<TaskCompletionEvent> SERIALIZER_V18 =
            new Serializer<TaskCompletionEvent>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, TaskCompletionEvent t)
                throws IOException {
            // Same layout as SERIALIZER_V19_V20 minus the trailing event ID, so a stream in this
            // format ends after the run time.
            proto.write(out, TaskAttemptID.class, t.taskId);
            out.writeVInt(t.idWithinJob);
            out.writeBoolean(t.isMap);
            out.writeEnum(t.status);
            out.writeString(t.taskTrackerHttp);
            out.writeVInt(t.taskRunTime);
        }

        @Override
        public TaskCompletionEvent read(HadoopProtocol proto, HadoopDataInput in)
                throws IOException {
            TaskCompletionEvent ret = new TaskCompletionEvent();
            ret.taskId = proto.read(in, TaskAttemptID.class);
            ret.idWithinJob = in.readVInt();
            ret.isMap = in.readBoolean();
            ret.status = in.readEnum(TaskAttemptStatus.class);
            ret.taskTrackerHttp = SharedObject.getNullable(in.readString());
            ret.taskRunTime = in.readVInt();
            // No event ID is read here, so getEventID returns 0 for events from this format.
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.TaskCompletionEvent";
        }

        @Override
        public Class getLocalClass() {
            return TaskCompletionEvent.class;
        }
    };
}
