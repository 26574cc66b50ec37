/*
 * Carries one task attempt's reported status and converts it to and from the wire in two layers.
 * The Serializer handles the fields shared by map and reduce tasks, while readTaskStatus and
 * writeTaskStatus wrap it with a leading map flag and, for reduce tasks only, trailing shuffle and
 * sort finish times and a list of failed fetch attempts. Code that needs the flag or the reduce
 * extras must go through that static pair, since the serializer alone neither reads nor writes
 * them.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapredTaskStatus {

    public static final String REMOTE_CLASS_NAME = "org.apache.hadoop.mapred.TaskStatus";
    
    /**
     * State and Phase go on the wire through writeEnum and readEnum; each enum also carries the
     * remote class name it stands for.
     */
    public static enum State {

        /**
         * Task is running.
         */
        RUNNING,
        /**
         * Task has succeeded
         */
        SUCCEEDED,
        /**
         * Task has failed
         */
        FAILED,
        UNASSIGNED,
        /**
         * Task was killed.
         */
        KILLED,
        COMMIT_PENDING,
        FAILED_UNCLEAN,
        KILLED_UNCLEAN;
        public static final String REMOTE_CLASS_NAME = "org.apache.hadoop.mapred.TaskStatus$State";
    }

    public static enum Phase {

        STARTING, MAP, SHUFFLE, SORT, REDUCE, CLEANUP;
        public static final String REMOTE_CLASS_NAME = "org.apache.hadoop.mapred.TaskStatus$Phase";
    }
    private TaskAttemptID taskid;
    private boolean map;
    private float progress;
    /**
     * runState and phase are volatile, so a value set on one thread is visible to reads on others;
     * the remaining fields have no such guarantee.
     */
    private volatile State runState;
    private String diagnosticInfo;
    private String stateString;
    private int numSlots;
    private long startTime;
    private long finishTime;
    private long outputSize;
    private volatile Phase phase = Phase.STARTING;
    private Counters counters;
    private boolean includeCounters;
    /**
     * Starts as a Range with start and length 0, replaced on every serializer read.
     */
    private SortedRanges.Range nextRecordRange = new SortedRanges.Range();
    private long shuffleFinishTime;
    private long sortFinishTime;
    /**
     * Null until set, or read for a reduce task; writeTaskStatus takes its size for a reduce task,
     * so it must be set before writing one.
     */
    private List<TaskAttemptID> failedFetchTasks;

    public List<TaskAttemptID> getFailedFetchTasks() {
        return failedFetchTasks;
    }

    public void setFailedFetchTasks(List<TaskAttemptID> failedFetchTasks) {
        this.failedFetchTasks = failedFetchTasks;
    }

    public long getShuffleFinishTime() {
        return shuffleFinishTime;
    }

    public void setShuffleFinishTime(long shuffleFinishTime) {
        this.shuffleFinishTime = shuffleFinishTime;
    }

    public long getSortFinishTime() {
        return sortFinishTime;
    }

    public void setSortFinishTime(long sortFinishTime) {
        this.sortFinishTime = sortFinishTime;
    }

    public boolean isMap() {
        return map;
    }

    /**
     * map defaults to false, so a new status reports itself as a reduce task until setMap is
     * called.
     */
    public boolean isReduce() {
        return !map;
    }

    public void setMap() {
        map = true;
    }

    public void setReduce() {
        map = false;
    }

    public Counters getCounters() {
        return counters;
    }

    public void setCounters(Counters counters) {
        this.counters = counters;
    }

    public String getDiagnosticInfo() {
        return diagnosticInfo;
    }

    public void setDiagnosticInfo(String diagnosticInfo) {
        this.diagnosticInfo = diagnosticInfo;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public boolean isIncludeCounters() {
        return includeCounters;
    }

    public void setIncludeCounters(boolean includeCounters) {
        this.includeCounters = includeCounters;
    }

    public SortedRanges.Range getNextRecordRange() {
        return nextRecordRange;
    }

    public void setNextRecordRange(SortedRanges.Range nextRecordRange) {
        this.nextRecordRange = nextRecordRange;
    }

    public int getNumSlots() {
        return numSlots;
    }

    public void setNumSlots(int numSlots) {
        this.numSlots = numSlots;
    }

    public long getOutputSize() {
        return outputSize;
    }

    public void setOutputSize(long outputSize) {
        this.outputSize = outputSize;
    }

    public Phase getPhase() {
        return phase;
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public State getRunState() {
        return runState;
    }

    public void setRunState(State runState) {
        this.runState = runState;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStateString() {
        return stateString;
    }

    public void setStateString(String stateString) {
        this.stateString = stateString;
    }

    public TaskAttemptID getTaskid() {
        return taskid;
    }

    public void setTaskid(TaskAttemptID taskid) {
        this.taskid = taskid;
    }

    /**
     * Reads the map flag first, then the shared body through the protocol, then the reduce-only
     * extras. For example, a false flag followed by the body, two longs, the count 2 and two ids
     * yields a reduce status whose failedFetchTasks holds those two ids; a true flag stops after
     * the body and leaves that list null.
     */
    public static MapredTaskStatus readTaskStatus(HadoopProtocol proto, HadoopDataInput in) throws IOException {
        MapredTaskStatus t;
        boolean map = in.readBoolean();
        t = proto.read(in, MapredTaskStatus.class);
        // The serializer never sets map, so the flag read before the body has to be copied in
        // here.
        t.map = map;
        if (!map) {
            t.shuffleFinishTime = in.readLong();
            t.sortFinishTime = in.readLong();
            int numFailedFetchTasks = in.readInt();
            // A negative count is rejected before any ids are read; zero gives an empty, non-null
            // list.
            if (numFailedFetchTasks < 0) {
                throw new IOException("Invalid failed fetch task count: " + numFailedFetchTasks);
            }
            List<TaskAttemptID> failedFetchTasks = new ArrayList<TaskAttemptID>();
            for (int i = 0; i < numFailedFetchTasks; i++) {
                failedFetchTasks.add(proto.read(in, TaskAttemptID.class));
            }
            t.failedFetchTasks = failedFetchTasks;
        }
        return t;
    }

    /**
     * Must keep the exact order readTaskStatus expects: flag, body, then the reduce extras.
     */
    public static void writeTaskStatus(HadoopProtocol proto, HadoopDataOutput out, MapredTaskStatus t) throws IOException {
        out.writeBoolean(t.isMap());
        proto.write(out, MapredTaskStatus.class, t);
        if (!t.isMap()) {
            out.writeLong(t.shuffleFinishTime);
            out.writeLong(t.sortFinishTime);
            out.writeInt(t.failedFetchTasks.size());
            for (TaskAttemptID id : t.failedFetchTasks) {
                proto.write(out, TaskAttemptID.class, id);
            }
        }
    }

    /**
     * Writes the shared task fields; counters follow only when includeCounters is true, and the
     * record range always ends the record.
     */
    public static final Serializer<MapredTaskStatus> SERIALIZER_V20_GREENPLUM = new Serializer<MapredTaskStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, MapredTaskStatus t) throws IOException {
            proto.write(out, TaskAttemptID.class, t.taskid);
            out.writeFloat(t.progress);
            out.writeInt(t.numSlots);
            out.writeEnum(t.runState);
            out.writeText(t.diagnosticInfo);
            out.writeText(t.stateString);
            out.writeEnum(t.phase);
            out.writeLong(t.startTime);
            out.writeLong(t.finishTime);
            out.writeBoolean(t.includeCounters);
            // outputSize sits between the counters flag and the counters themselves, so read takes
            // the flag, then the size, before deciding whether counters follow.
            out.writeLong(t.outputSize);
            if (t.includeCounters) {
                proto.write(out, Counters.class, t.counters);
            }
            proto.write(out, SortedRanges.Range.class, t.nextRecordRange);
        }

        public MapredTaskStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            MapredTaskStatus t = new MapredTaskStatus();
            t.taskid = proto.read(in, TaskAttemptID.class);
            t.progress = in.readFloat();
            t.numSlots = in.readInt();
            t.runState = in.readEnum(State.class);
            t.diagnosticInfo = in.readText();
            t.stateString = in.readText();
            t.phase = in.readEnum(Phase.class);
            t.startTime = in.readLong();
            t.finishTime = in.readLong();
            t.includeCounters = in.readBoolean();
            t.outputSize = in.readLong();
            // When the flag is false, counters stays null on the returned status.
            if (t.includeCounters) {
                t.counters = proto.read(in, Counters.class);
            }
            t.nextRecordRange = proto.read(in, SortedRanges.Range.class);
            return t;
        }

        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        public Class getLocalClass() {
            return MapredTaskStatus.class;
        }
    };
}
