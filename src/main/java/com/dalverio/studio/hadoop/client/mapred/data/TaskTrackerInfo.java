/*
 * Describes a task tracker by name and blacklist state and is read and written only through
 * SERIALIZER_V21. That serializer is paired with a remote class in the mapreduce package rather
 * than mapred, unlike the other types here.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class TaskTrackerInfo {

    public static final Serializer<TaskTrackerInfo> SERIALIZER_V21 = new Serializer<TaskTrackerInfo>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, TaskTrackerInfo t) throws IOException {
            // Writes four fields in this order: name, blacklist flag as a boolean, reason, then
            // report, with the three strings as text; read mirrors the order.
            out.writeText(t.name);
            out.writeBoolean(t.isBlacklisted);
            out.writeText(t.reasonForBlacklist);
            out.writeText(t.blacklistReport);
        }

        @Override
        public TaskTrackerInfo read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            TaskTrackerInfo t = new TaskTrackerInfo();
            t.name = in.readText();
            t.isBlacklisted = in.readBoolean();
            t.reasonForBlacklist = in.readText();
            t.blacklistReport = in.readText();
            return t;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapreduce.TaskTrackerInfo";
        }

        @Override
        public Class getLocalClass() {
            return TaskTrackerInfo.class;
        }
    };

    private String name;
    /**
     * These defaults apply only to an instance made with the plain constructor, where name stays
     * null; read overwrites all four fields.
     */
    private boolean isBlacklisted = false;
    private String reasonForBlacklist = "";
    private String blacklistReport = "";

    public String getName() {
        return name;
    }

    public boolean isBlacklisted() {
        return isBlacklisted;
    }

    public String getReasonForBlacklist() {
        return reasonForBlacklist;
    }

    public String getBlacklistReport() {
        return blacklistReport;
    }
}
