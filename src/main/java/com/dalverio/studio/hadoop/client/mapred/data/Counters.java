/*
 * Holds Hadoop job counters as a two-level map: group name to Group, and within each group,
 * counter name to Counter. It also converts them to and from the remote wire format.
 * Counters.SERIALIZER writes the group count and then, for each group, its name, and hands the
 * group body to GROUP_SERIALIZER through the protocol. GROUP_SERIALIZER in turn hands each counter
 * to COUNTER_SERIALIZER. The group name is written by the outer serializer but read back by the
 * group serializer, so the two only work as a pair. Local callers read and change values through
 * getCounter, getValue and setValue.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

public class Counters implements Iterable<Counters.Group> {

    /**
     * A single named counter; its value is 0 until set, and its display name may differ from its
     * name.
     */
    public static class Counter {

        private String name;
        private String displayName;
        private long value = 0L;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Formats as name(displayName)=value, with "null" printed for unset names.
            return getName() + "(" + getDisplayName() + ")=" + getValue();
        }

    }

    /**
     * Writes the name, then a boolean saying whether a separate display name follows, then that
     * optional display name, then the value as a variable-length long.
     */
    public static final Serializer<Counter> COUNTER_SERIALIZER = new Serializer<Counter>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, Counter t) throws IOException {
            out.writeText(t.name);
            // The display name is sent only when it differs from the name: for name "a" and
            // display name "a" the record is "a", false, value, and read copies "a" back into the
            // display name.
            final boolean flag = !t.name.equals(t.displayName);
            out.writeBoolean(flag);
            if (flag) {
                out.writeText(t.displayName);
            }
            out.writeVLong(t.value);
        }

        @Override
        public Counter read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            final Counter ret = new Counter();
            ret.setName(SharedObject.getNullable(in.readText()));
            final boolean flag = in.readBoolean();
            if (flag) {
                ret.setDisplayName(SharedObject.getNullable(in.readText()));
            } else {
                // A missing display name on the wire means it equals the name, which mirrors the
                // flag logic in write.
                ret.setDisplayName(ret.getName());
            }
            ret.setValue(in.readVLong());
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.Counters$Counter";
        }

        @Override
        public Class getLocalClass() {
            return Counter.class;
        }

    };

    /**
     * A named set of counters keyed by counter name; iteration follows the HashMap, so its order
     * is not fixed.
     */
    public static class Group implements Iterable<Counter> {

        private String groupName;
        private String displayName;
        /**
         * Keyed by Counter.getName(); getSubcounters returns this live map, so changes made
         * through it change the group.
         */
        private final Map<String, Counter> subcounters = new HashMap<String, Counter>();

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public Map<String, Counter> getSubcounters() {
            return subcounters;
        }

        @Override
        public Iterator<Counters.Counter> iterator() {
            return subcounters.values().iterator();
        }

        @Override
        public String toString() {
            final StringBuilder buf = new StringBuilder();
            buf.append(getGroupName()).append(" = [");
            for (final Counter c : this) {
                buf.append(c).append(", ");
            }
            buf.append("]\n");
            return buf.toString();
        }

    }

    public static final Serializer<Group> GROUP_SERIALIZER = new Serializer<Group>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, Group t) throws IOException {
            // Writes only the display name, the counter count and the counters; the group name
            // itself is written by Counters.SERIALIZER just before this call.
            out.writeText(t.displayName);
            out.writeVInt(t.subcounters.size());

            for (final Counter c : t.subcounters.values()) {
                proto.write(out, Counter.class, c);
            }

        }

        @Override
        public Group read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            final Group ret = new Group();
            // Consumes the group name that Counters.SERIALIZER wrote ahead of the group body, then
            // the display name that write emits first.
            ret.groupName = SharedObject.getNullable(in.readText());
            ret.displayName = SharedObject.getNullable(in.readText());
            int count = in.readVInt();
            // Counts down from the VInt, so a count of zero or a negative count yields an empty
            // group.
            while (count-- > 0) {
                final Counter c = proto.read(in, Counter.class);
                // A counter whose name repeats replaces the earlier one, so the last one read
                // wins.
                ret.subcounters.put(c.getName(), c);
            }
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.Counters$Group";
        }

        @Override
        public Class getLocalClass() {
            return Group.class;
        }
    };
    /**
     * Group name to Group; getCounters returns this map live.
     */
    private final Map<String, Group> counters = new HashMap<String, Group>();

    public Map<String, Group> getCounters() {
        return counters;
    }

    /**
     * Returns null when either the group or the counter is absent.
     */
    public Counter getCounter(String group, String counter) {
        final Group g = counters.get(group);
        if (g == null) {
            return null;
        }
        return g.subcounters.get(counter);
    }

    /**
     * A missing counter reads as 0, so here an absent counter and one set to 0 look the same.
     */
    public long getValue(String group, String counter) {
        final Counter c = getCounter(group, counter);
        if (c == null) {
            return 0;
        }
        return c.getValue();
    }

    /**
     * Creates the group and the counter on demand, each with a display name equal to its key, then
     * overwrites the value. For example, setValue("g", "c", 5) on empty Counters leaves one group
     * g holding counter c = 5.
     */
    public void setValue(String group, String counter, long value) {
        Group g = counters.get(group);
        if (g == null) {
            g = new Group();
            g.groupName = group;
            g.displayName = group;
            counters.put(group, g);
        }
        Counter c = g.subcounters.get(counter);
        if (c == null) {
            c = new Counter();
            c.name = counter;
            c.displayName = counter;
            g.subcounters.put(counter, c);
        }
        c.setValue(value);
    }

    @Override
    public Iterator<Counters.Group> iterator() {
        return getCounters().values().iterator();
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        for (final Group g : this) {
            final String gname = g.getGroupName();
            for (final Counter c : g) {
                final String cname = c.getName();
                buf.append(gname).append('.').append(cname);
                buf.append('=').append(c.getValue());
                final String dname = c.getDisplayName();
                // The display name is appended only when both names are set and they differ: group
                // g, counter c, value 5 and display name C give "g.c=5 (C)".
                if (cname != null && dname != null && !ObjectUtils.equals(cname, dname)) {
                    buf.append(" (").append(dname).append(')');
                }
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    public static final Serializer<Counters> SERIALIZER = new Serializer<Counters>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, Counters t) throws IOException {
            // The group count is a fixed-width int here, unlike the VInt counts used inside
            // groups.
            out.writeInt(t.counters.size());
            for (final Group g : t.counters.values()) {
                // The name goes out before the body because GROUP_SERIALIZER.read reads it first.
                out.writeText(g.getGroupName());
                proto.write(out, Group.class, g);
            }
        }

        @Override
        public Counters read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            final Counters ret = new Counters();
            int count = in.readInt();
            while (count-- > 0) {
                final Group g = proto.read(in, Group.class);
                // Groups are keyed by the name read inside the group body, and a repeated name
                // replaces the earlier group.
                ret.counters.put(g.groupName, g);
            }
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.Counters";
        }

        @Override
        public Class getLocalClass() {
            return Counters.class;
        }
    };

}
