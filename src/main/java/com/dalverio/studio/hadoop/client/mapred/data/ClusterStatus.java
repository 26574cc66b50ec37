/*
 * Holds a snapshot of cluster counters (tracker counts and names, map and reduce task counts and
 * limits, memory figures and a JobTrackerState) and converts it to and from a binary stream. Six
 * Serializer constants each define one wire layout under the same remote class name. Each read
 * fills a fresh instance's private fields in exactly the order its write emits them, so the caller
 * must pick the constant that matches the peer. The V20-style layouts send counts followed by
 * optional name lists. V20_GREENPLUM adds tracker details and per-tracker task lists, while V21
 * sends bare counts.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.Immutable;

/**
 * Fields are assigned only by the serializers' read methods and the field initializers, since
 * there is no setter or non-default constructor; a populated instance comes from a read.
 */
@Immutable
public class ClusterStatus {

    /**
     * The count received from the wire can differ from activeTrackers.size(); for example, a V21
     * or V18_V19 read sets the count and leaves the list empty.
     */
    private int numActiveTrackers;

    /**
     * Starts empty rather than null so the writers can call isEmpty and the non-GREENPLUM readers
     * can add names without a null check.
     */
    private Collection<String> activeTrackers = new ArrayList<String>();

    private Collection<String> blacklistedTrackers = new ArrayList<String>();

    private Collection<String> graylistedTrackers = new ArrayList<String>();

    private int numBlacklistedTrackers;
    
    private int numGraylistedTrackers;
    
    private int numDecommissionedTrackers;

    /**
     * Carried only by the V20_GREENPLUM, CDH3B3 and V20_203 layouts; any other read leaves it
     * zero.
     */
    private int numExcludedNodes;

    /**
     * Sent as a long by every layout except V18_V19 and V21.
     */
    private long ttExpiryInterval;

    private int map_tasks;

    private int reduce_tasks;

    private int max_map_tasks;

    private int max_reduce_tasks;

    /**
     * A V21 read leaves this null because that layout sends no state, but the V18_V19, V20, CDH3B3
     * and V20_203 writers call name() on it, so it must be set before writing with them.
     */
    private JobTrackerState state;

    /**
     * Both memory figures travel as longs in the V20, V20_GREENPLUM, CDH3B3 and V20_203 layouts,
     * always used before max.
     */
    private long used_memory;

    private long max_memory;

    /**
     * These two totals are read and written only by V20_GREENPLUM, directly after the state.
     */
    private int total_map_tasks;

    private int total_reduce_tasks;

    /**
     * Null unless a V20_GREENPLUM read filled it; that layout's write calls size() on this and on
     * the map below, so both must be non-null before writing with it.
     */
    private Collection<TaskTrackerStatus> taskTrackersDetails;

    /**
     * Maps a tracker name to that tracker's task statuses; it is filled only by the V20_GREENPLUM
     * read.
     */
    private Map<String, Collection<MapredTaskStatus>> taskTrackerExtendedTasks;

    public int getNumActiveTrackers() {
        return numActiveTrackers;
    }

    /**
     * Returns the internal list itself rather than a copy, and it is empty whenever the layout
     * carried no names.
     */
    public Collection<String> getActiveTrackers() {
        return activeTrackers;
    }

    public Collection<String> getBlacklistedTrackers() {
        return blacklistedTrackers;
    }

    public int getNumBlacklistedTrackers() {
        return numBlacklistedTrackers;
    }

    public Collection<String> getGraylistedTrackers() {
        return graylistedTrackers;
    }
    
    public int getNumGraylistedTrackers() {
        return numGraylistedTrackers;
    }
    
    public int getNumDecommissionedTrackers() {
        return numDecommissionedTrackers;
    }

    public long getTtExpiryInterval() {
        return ttExpiryInterval;
    }

    public int getMapTasks() {
        return map_tasks;
    }

    public int getReduceTasks() {
        return reduce_tasks;
    }

    public int getMaxMapTasks() {
        return max_map_tasks;
    }

    public int getMaxReduceTasks() {
        return max_reduce_tasks;
    }

    public JobTrackerState getState() {
        return state;
    }

    public long getUsedMemory() {
        return used_memory;
    }

    public long getMaxMemory() {
        return max_memory;
    }

    public int getNumExcludedNodes() {
        return numExcludedNodes;
    }

    /**
     * Every serializer reports this same remote name, so the name alone does not identify the
     * layout on the wire.
     */
    public static final String REMOTE_CLASS_NAME =
            "org.apache.hadoop.mapred.ClusterStatus";

    /**
     * Five ints are followed by the state as text; tracker names, the expiry interval and memory
     * are neither sent nor read.
     */
    public static final Serializer<ClusterStatus> SERIALIZER_V18_V19 = new Serializer<ClusterStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, ClusterStatus t) throws IOException {
            out.writeInt(t.numActiveTrackers);
            out.writeInt(t.map_tasks);
            out.writeInt(t.reduce_tasks);
            out.writeInt(t.max_map_tasks);
            out.writeInt(t.max_reduce_tasks);
            // The state goes by its constant name; on read, valueOf throws
            // IllegalArgumentException for a name this enum lacks.
            out.writeText(t.state.name());
        }

        public ClusterStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            ClusterStatus ret = new ClusterStatus();
            ret.numActiveTrackers = in.readInt();
            ret.map_tasks = in.readInt();
            ret.reduce_tasks = in.readInt();
            ret.max_map_tasks = in.readInt();
            ret.max_reduce_tasks = in.readInt();
            ret.state = JobTrackerState.valueOf(in.readText());
            return ret;
        }

        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        public Class getLocalClass() {
            return ClusterStatus.class;
        }
    };


    /**
     * The layout is active count, name count, names; then blacklisted count, name count, names;
     * then the expiry long, four task ints, two memory longs and the state name.
     */
    public static final Serializer<ClusterStatus> SERIALIZER_V20 = new Serializer<ClusterStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, ClusterStatus t) throws IOException {
            // With no names held, the stored count is sent with zero names; otherwise the list
            // size is sent as both the count and the name total, and the stored count is ignored.
            // Example: names [a, b] write 2, 2, a, b; an empty list with numActiveTrackers 5
            // writes 5, 0.
            if (t.activeTrackers.isEmpty()) {
                out.writeInt(t.numActiveTrackers);
                out.writeInt(0);
            } else {
                out.writeInt(t.activeTrackers.size());
                out.writeInt(t.activeTrackers.size());
                for (String tracker : t.activeTrackers) {
                    out.writeText(tracker);
                }
            }
            if (t.blacklistedTrackers.isEmpty()) {
                out.writeInt(t.numBlacklistedTrackers);
                out.writeInt(0);
            } else {
                out.writeInt(t.blacklistedTrackers.size());
                out.writeInt(t.blacklistedTrackers.size());
                for (String tracker : t.blacklistedTrackers) {
                    out.writeText(tracker);
                }
            }
            // This fixed-width tail has no field tags, so its order here must match read exactly
            // or every later value shifts.
            out.writeLong(t.ttExpiryInterval);
            out.writeInt(t.map_tasks);
            out.writeInt(t.reduce_tasks);
            out.writeInt(t.max_map_tasks);
            out.writeInt(t.max_reduce_tasks);
            out.writeLong(t.used_memory);
            out.writeLong(t.max_memory);
            out.writeText(t.state.name());
        }

        public ClusterStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            ClusterStatus ret = new ClusterStatus();
            // The first int restores the count, and the second tells how many names follow.
            ret.numActiveTrackers = in.readInt();
            int numTrackerNames = in.readInt();
            // A zero or negative name total reads no names and leaves the list empty.
            if (numTrackerNames > 0) {
                for (int i = 0; i < numTrackerNames; i++) {
                    String name = in.readText();
                    ret.activeTrackers.add(name);
                }
            }
            ret.numBlacklistedTrackers = in.readInt();
            numTrackerNames = in.readInt();
            if (numTrackerNames > 0) {
                for (int i = 0; i < numTrackerNames; i++) {
                    String name = in.readText();
                    ret.blacklistedTrackers.add(name);
                }
            }
            // This follows the same tail order as write: expiry, four task ints, used then max
            // memory, then state.
            ret.ttExpiryInterval = in.readLong();
            ret.map_tasks = in.readInt();
            ret.reduce_tasks = in.readInt();
            ret.max_map_tasks = in.readInt();
            ret.max_reduce_tasks = in.readInt();
            ret.used_memory = in.readLong();
            ret.max_memory = in.readLong();
            ret.state = JobTrackerState.valueOf(in.readText());
            return ret;
        }

        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        public Class getLocalClass() {
            return ClusterStatus.class;
        }
    };

    /**
     * This is the CDH3B3 layout, except the state uses writeEnum instead of its name, followed by
     * two totals, the tracker details and the per-tracker task lists.
     */
    public static final Serializer<ClusterStatus> SERIALIZER_V20_GREENPLUM = new Serializer<ClusterStatus>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out,
                          ClusterStatus t) throws IOException {
            if (t.activeTrackers.isEmpty()) {
                out.writeInt(t.numActiveTrackers);
                out.writeInt(0);
            } else {
                out.writeInt(t.activeTrackers.size());
                out.writeInt(t.activeTrackers.size());
                for (String tracker : t.activeTrackers) {
                    out.writeText(tracker);
                }
            }
            if (t.blacklistedTrackers.isEmpty()) {
                out.writeInt(t.numBlacklistedTrackers);
                out.writeInt(0);
            } else {
                out.writeInt(t.blacklistedTrackers.size());
                out.writeInt(t.blacklistedTrackers.size());
                for (String tracker : t.blacklistedTrackers) {
                    out.writeText(tracker);
                }
            }
            // Excluded nodes sit between the blacklisted block and the expiry interval, as in
            // CDH3B3.
            out.writeInt(t.numExcludedNodes);
            out.writeLong(t.ttExpiryInterval);
            out.writeInt(t.map_tasks);
            out.writeInt(t.reduce_tasks);
            out.writeInt(t.max_map_tasks);
            out.writeInt(t.max_reduce_tasks);
            out.writeLong(t.used_memory);
            out.writeLong(t.max_memory);
            // writeEnum pairs with readEnum in this serializer's read; the other layouts send the
            // name text, so the two encodings cannot be mixed across peers.
            out.writeEnum(t.state);
            out.writeInt(t.total_map_tasks);
            out.writeInt(t.total_reduce_tasks);
            // Each nested collection is prefixed by its size so the reader knows how many entries
            // follow. Example: two trackers with 3 and 0 tasks write 2, then name, 3, three
            // statuses, then name, 0.
            out.writeInt(t.taskTrackersDetails.size());
            for (TaskTrackerStatus status : t.taskTrackersDetails) {
                // Tracker details go through the protocol's class-based write, while tasks below
                // use MapredTaskStatus's static helper; read must use the matching calls.
                proto.write(out, TaskTrackerStatus.class, status);
            }
            out.writeInt(t.taskTrackerExtendedTasks.size());
            for (Map.Entry<String, Collection<MapredTaskStatus>> trackerTasks : t.taskTrackerExtendedTasks.entrySet()) {
                out.writeText(trackerTasks.getKey());
                Collection<MapredTaskStatus> tasks = trackerTasks.getValue();
                out.writeInt(tasks.size());
                for (MapredTaskStatus task : tasks) {
                    MapredTaskStatus.writeTaskStatus(proto, out, task);
                }
            }
        }

        @Override
        public ClusterStatus read(HadoopProtocol proto, HadoopDataInput in) throws
                IOException {
            ClusterStatus t = new ClusterStatus();
            t.numActiveTrackers = in.readInt();
            int numTrackerNames = in.readInt();
            // Unlike the other readers, the list is allocated with the received total, so a
            // negative total makes the ArrayList constructor throw IllegalArgumentException
            // instead of producing an empty list.
            t.activeTrackers = new ArrayList<String>(numTrackerNames);
            for (int i = 0; i < numTrackerNames; i++) {
                t.activeTrackers.add(in.readText());
            }
            t.numBlacklistedTrackers = in.readInt();
            numTrackerNames = in.readInt();
            t.blacklistedTrackers = new ArrayList<String>(numTrackerNames);
            for (int i = 0; i < numTrackerNames; i++) {
                t.blacklistedTrackers.add(in.readText());
            }
            // This must be read here, before the expiry long, to mirror the writer.
            t.numExcludedNodes = in.readInt();
            t.ttExpiryInterval = in.readLong();
            t.map_tasks = in.readInt();
            t.reduce_tasks = in.readInt();
            t.max_map_tasks = in.readInt();
            t.max_reduce_tasks = in.readInt();
            t.used_memory = in.readLong();
            t.max_memory = in.readLong();
            // This must stay readEnum to pair with writeEnum in write.
            t.state = in.readEnum(JobTrackerState.class);
            t.total_map_tasks = in.readInt();
            t.total_reduce_tasks = in.readInt();
            // The blocks only limit the scope of each count variable.
            {
                // The detail count and each entry mirror the size-then-entries loop in write.
                int taskTrackers = in.readInt();
                t.taskTrackersDetails = new ArrayList<TaskTrackerStatus>(taskTrackers);
                for (int i = 0; i < taskTrackers; i++) {
                    t.taskTrackersDetails.add(proto.read(in, TaskTrackerStatus.class));
                }
            }
            {
                int mapSize = in.readInt();
                // The map is sized from the received count, and a negative value makes the HashMap
                // constructor throw IllegalArgumentException.
                t.taskTrackerExtendedTasks = new HashMap<String, Collection<MapredTaskStatus>>(mapSize);
                for (int i = 0; i < mapSize; i++) {
                    String trackerName = in.readText();
                    // Each tracker name is followed by its own task count, so inner lists may
                    // differ in length, including zero.
                    int numTasks = in.readInt();
                    Collection<MapredTaskStatus> tasks = new ArrayList<MapredTaskStatus>(numTasks);
                    for (int j = 0; j < numTasks; j++) {
                        tasks.add(MapredTaskStatus.readTaskStatus(proto, in));
                    }
                    // A repeated tracker name replaces the earlier entry, so the map can end up
                    // smaller than mapSize.
                    t.taskTrackerExtendedTasks.put(trackerName, tasks);
                }
            }
            return t;
        }

        @Override
        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        @Override
        public Class getLocalClass() {
            return ClusterStatus.class;
        }
    };

    /**
     * This is the V20 layout with numExcludedNodes inserted between the blacklisted block and the
     * expiry interval; the state is again sent as its name.
     */
    public static final Serializer<ClusterStatus> SERIALIZER_CDH3B3 = new Serializer<ClusterStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, ClusterStatus t) throws IOException {
            if (t.activeTrackers.isEmpty()) {
                out.writeInt(t.numActiveTrackers);
                out.writeInt(0);
            } else {
                out.writeInt(t.activeTrackers.size());
                out.writeInt(t.activeTrackers.size());
                for (String tracker : t.activeTrackers) {
                    out.writeText(tracker);
                }
            }
            if (t.blacklistedTrackers.isEmpty()) {
                out.writeInt(t.numBlacklistedTrackers);
                out.writeInt(0);
            } else {
                out.writeInt(t.blacklistedTrackers.size());
                out.writeInt(t.blacklistedTrackers.size());
                for (String tracker : t.blacklistedTrackers) {
                    out.writeText(tracker);
                }
            }
            // Removing or moving this int would shift every following field for a CDH3B3 peer.
            out.writeInt(t.numExcludedNodes);
            out.writeLong(t.ttExpiryInterval);
            out.writeInt(t.map_tasks);
            out.writeInt(t.reduce_tasks);
            out.writeInt(t.max_map_tasks);
            out.writeInt(t.max_reduce_tasks);
            out.writeLong(t.used_memory);
            out.writeLong(t.max_memory);
            out.writeText(t.state.name());
        }

        public ClusterStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            ClusterStatus ret = new ClusterStatus();
            ret.numActiveTrackers = in.readInt();
            int numTrackerNames = in.readInt();
            if (numTrackerNames > 0) {
                for (int i = 0; i < numTrackerNames; i++) {
                    String name = in.readText();
                    ret.activeTrackers.add(name);
                }
            }
            ret.numBlacklistedTrackers = in.readInt();
            numTrackerNames = in.readInt();
            if (numTrackerNames > 0) {
                for (int i = 0; i < numTrackerNames; i++) {
                    String name = in.readText();
                    ret.blacklistedTrackers.add(name);
                }
            }
            // This mirrors the writer, with excluded nodes read before the expiry long.
            ret.numExcludedNodes = in.readInt();
            ret.ttExpiryInterval = in.readLong();
            ret.map_tasks = in.readInt();
            ret.reduce_tasks = in.readInt();
            ret.max_map_tasks = in.readInt();
            ret.max_reduce_tasks = in.readInt();
            ret.used_memory = in.readLong();
            ret.max_memory = in.readLong();
            ret.state = JobTrackerState.valueOf(in.readText());
            return ret;
        }

        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        public Class getLocalClass() {
            return ClusterStatus.class;
        }
    };

    /**
     * This is the CDH3B3 layout with a third count-and-names block, for graylisted trackers,
     * placed after the blacklisted block.
     */
    public static final Serializer<ClusterStatus> SERIALIZER_V20_203 = new Serializer<ClusterStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, ClusterStatus t) throws IOException {
            if (t.activeTrackers.isEmpty()) {
                out.writeInt(t.numActiveTrackers);
                out.writeInt(0);
            } else {
                out.writeInt(t.activeTrackers.size());
                out.writeInt(t.activeTrackers.size());
                for (String tracker : t.activeTrackers) {
                    out.writeText(tracker);
                }
            }
            if (t.blacklistedTrackers.isEmpty()) {
                out.writeInt(t.numBlacklistedTrackers);
                out.writeInt(0);
            } else {
                out.writeInt(t.blacklistedTrackers.size());
                out.writeInt(t.blacklistedTrackers.size());
                for (String tracker : t.blacklistedTrackers) {
                    out.writeText(tracker);
                }
            }
            // The empty-versus-populated rule matches the other two blocks: the stored count with
            // zero names, or the list size twice followed by the names.
            if (t.graylistedTrackers.isEmpty()) {
                out.writeInt(t.numGraylistedTrackers);
                out.writeInt(0);
            } else {
                out.writeInt(t.graylistedTrackers.size());
                out.writeInt(t.graylistedTrackers.size());
                for (String tracker : t.graylistedTrackers) {
                    out.writeText(tracker);
                }
            }
            out.writeInt(t.numExcludedNodes);
            out.writeLong(t.ttExpiryInterval);
            out.writeInt(t.map_tasks);
            out.writeInt(t.reduce_tasks);
            out.writeInt(t.max_map_tasks);
            out.writeInt(t.max_reduce_tasks);
            out.writeLong(t.used_memory);
            out.writeLong(t.max_memory);
            out.writeText(t.state.name());
        }

        public ClusterStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            ClusterStatus ret = new ClusterStatus();
            ret.numActiveTrackers = in.readInt();
            int numTrackerNames = in.readInt();
            if (numTrackerNames > 0) {
                for (int i = 0; i < numTrackerNames; i++) {
                    String name = in.readText();
                    ret.activeTrackers.add(name);
                }
            }
            ret.numBlacklistedTrackers = in.readInt();
            numTrackerNames = in.readInt();
            if (numTrackerNames > 0) {
                for (int i = 0; i < numTrackerNames; i++) {
                    String name = in.readText();
                    ret.blacklistedTrackers.add(name);
                }
            }
            // The graylisted block must be read between blacklisted and excluded nodes, matching
            // write.
            ret.numGraylistedTrackers = in.readInt();
            numTrackerNames = in.readInt();
            if (numTrackerNames > 0) {
                for (int i = 0; i < numTrackerNames; i++) {
                    String name = in.readText();
                    ret.graylistedTrackers.add(name);
                }
            }
            ret.numExcludedNodes = in.readInt();
            ret.ttExpiryInterval = in.readLong();
            ret.map_tasks = in.readInt();
            ret.reduce_tasks = in.readInt();
            ret.max_map_tasks = in.readInt();
            ret.max_reduce_tasks = in.readInt();
            ret.used_memory = in.readLong();
            ret.max_memory = in.readLong();
            ret.state = JobTrackerState.valueOf(in.readText());
            return ret;
        }

        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        public Class getLocalClass() {
            return ClusterStatus.class;
        }
    };

    /**
     * Sends seven ints only: the two task counts and two capacities first, then active,
     * blacklisted and decommissioned tracker counts. A read therefore leaves the name lists empty,
     * the memory figures and expiry zero, and the state null.
     */
    public static final Serializer<ClusterStatus> SERIALIZER_V21 = new Serializer<ClusterStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, ClusterStatus t) throws IOException {
            out.writeInt(t.map_tasks);
            out.writeInt(t.reduce_tasks);
            out.writeInt(t.max_map_tasks);
            out.writeInt(t.max_reduce_tasks);
            out.writeInt(t.numActiveTrackers);
            out.writeInt(t.numBlacklistedTrackers);
            // Decommissioned trackers are carried by this layout alone.
            out.writeInt(t.numDecommissionedTrackers);
        }

        public ClusterStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            ClusterStatus t = new ClusterStatus();
            t.map_tasks = in.readInt();
            t.reduce_tasks = in.readInt();
            t.max_map_tasks = in.readInt();
            t.max_reduce_tasks = in.readInt();
            t.numActiveTrackers = in.readInt();
            t.numBlacklistedTrackers = in.readInt();
            t.numDecommissionedTrackers = in.readInt();
            return t;
        }

        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        public Class getLocalClass() {
            return ClusterStatus.class;
        }
    };

    /**
     * Builds a short summary from the counts alone. The blacklisted and decommissioned parts
     * appear only when positive, and the state only when INITIALIZING. Example: 3 active, 1
     * blacklisted, 0 decommissioned, INITIALIZING gives "3 active trackers (1 blacklisted),
     * INITIALIZING".
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(numActiveTrackers).append(" active trackers");
        if (numBlacklistedTrackers > 0) {
            buf.append(" (").append(numBlacklistedTrackers).append(" blacklisted)");
        }
        if (numDecommissionedTrackers > 0) {
            buf.append(" (").append(numDecommissionedTrackers).append(" decommissioned)");
        }
        // An identity comparison, so a null state from a V21 read simply omits the suffix.
        if (state == JobTrackerState.INITIALIZING) {
            buf.append(", INITIALIZING");
        }
        return buf.toString();
    }
}
