/*
 * Adds usage figures, network location, host name and administrative state to a data node's
 * identity, and converts the whole record to and from the wire. One serializer class writes and
 * reads every field in a fixed order. The V18 variant only reports a different remote class name.
 * Equality is by identity, so each deserialized instance is distinct even when two carry the same
 * data.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.hdfs.HdfsUtils;
import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

/**
 * This class extends the primary identifier of a Datanode with ephemeral
 * state, eg usage information, current administrative state, and the network
 * location.
 */
public class DatanodeInfo extends DatanodeID {

    public enum AdminStates {

        NORMAL,
        DECOMMISSION_INPROGRESS,
        DECOMMISSIONED
    }

    private static class DatanodeInfoSerializer implements Serializer<DatanodeInfo> {

        public void write(HadoopProtocol proto, HadoopDataOutput out, DatanodeInfo t) throws IOException {
            // name, storageID, infoPort and ipcPort are not declared here and come from
            // DatanodeID. The order of these writes must match read() field for field.
            out.writeUTF8(t.name);
            out.writeUTF8(t.storageID);
            out.writeShort(t.infoPort);
            out.writeShort(t.ipcPort);
            out.writeLong(t.capacity);
            out.writeLong(t.dfsUsed);
            out.writeLong(t.remaining);
            out.writeLong(t.lastUpdate);
            out.writeInt(t.xceiverCount);
            out.writeText(t.location);
            // Nulls are replaced before writing: a missing host name goes out as an empty string
            // and a missing admin state as NORMAL. As a result the peer never receives a null for
            // either field.
            out.writeText((t.hostName == null ? "" : t.hostName));
            out.writeEnum((t.adminState == null ? AdminStates.NORMAL : t.adminState));
        }

        public DatanodeInfo read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            DatanodeInfo t = new DatanodeInfo();
            t.name = in.readUTF8();
            t.storageID = in.readUTF8();
            // Masking with 0xFFFF turns the signed short into an unsigned value, so ports above
            // 32767 survive. For example, a short of -25536 becomes 40000.
            t.infoPort = in.readShort() & 0xFFFF;
            t.ipcPort = in.readShort() & 0xFFFF;
            t.capacity = in.readLong();
            t.dfsUsed = in.readLong();
            t.remaining = in.readLong();
            t.lastUpdate = in.readLong();
            t.xceiverCount = in.readInt();
            t.location = in.readText();
            t.hostName = in.readText();
            t.adminState = in.readEnum(DatanodeInfo.AdminStates.class);
            return t;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.hdfs.protocol.DatanodeInfo";
        }

        public Class getLocalClass() {
            return DatanodeInfo.class;
        }
    }

    public final static Serializer<DatanodeInfo> SERIALIZER_V18 = new DatanodeInfoSerializer() {

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.dfs.DatanodeInfo";
        }
    };
    public final static Serializer<DatanodeInfo> SERIALIZER_V19_V20 = new DatanodeInfoSerializer();
    protected String hostName;
    protected String location;
    protected AdminStates adminState;
    protected long capacity;
    protected long dfsUsed;
    protected long remaining;
    protected long lastUpdate;
    protected int xceiverCount;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getNetworkLocation() {
        return location;
    }

    public AdminStates getAdminState() {
        return adminState;
    }

    public long getCapacity() {
        return capacity;
    }

    public long getDfsUsed() {
        return dfsUsed;
    }

    public long getRemaining() {
        return remaining;
    }

    /**
     * Equality and hash code both use object identity, so they stay consistent with each other.
     * However, two records describing the same node never compare equal, which matters when they
     * are used as map or set keys.
     */
    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    /**
     * A summary of host, IPC port and space usage.
     */
    @Override
    public String toString() {
        // Shows used space over used-plus-remaining, then capacity, each formatted by
        // HdfsUtils.toSizeString. A null host name prints as "null" through string concatenation.
        return getHostName() + ":" + ipcPort + ": "
                + HdfsUtils.toSizeString(getDfsUsed()) + "/" + HdfsUtils.toSizeString(getDfsUsed() + getRemaining())
                + ", system = " + HdfsUtils.toSizeString(getCapacity());
    }
}
