/*
 * Defines the connection preamble for each supported server dialect as a shared singleton. Each
 * constant is an anonymous subclass whose init writes the four magic bytes, a dialect-specific
 * version byte and a length-prefixed header body, and whose readStatus decodes a status value from
 * the input. The header body is built in a HadoopDataOutputBuffer first, so its length can be
 * written ahead of it. The constants at the end reuse an existing instance for dialects that share
 * a wire format. init must run on a fresh connection before any other traffic.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

import com.dalverio.studio.hadoop.client.common.data.ObjectWritable;
import com.dalverio.studio.hadoop.client.common.data.UserGroupInformation;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutputBuffer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;
import com.dalverio.studio.hadoop.client.mapred.data.AuthenticationMethod;

import java.io.IOException;

/**
 * A class that contains several RPC header implementations.
 * They can be used to speak to the corrsponding RPC server (i.e. Hadoop versions).
 */
public abstract class RPCHelpers {

    /**
     * Magic bytes that every init below writes first, ahead of the version byte.
     */
    private static final byte[] RPC_HEADER = new byte[]{'h', 'r', 'p', 'c'};
    
    /**
     * Writes the magic, version 2, then the caller's UserGroupInformation wrapped in an
     * ObjectWritable typed as UserGroupInformation. The status is a single boolean.
     */
    public static final RPCHelpers HEADER_SER_V18_V19 = new RPCHelpers("0.18, 0.19") {
        private static final byte RPC_VERSION = 2;

        public void init(RPCConnection conn) throws IOException {
            final HadoopProtocol proto = conn.getHadoopProtocol();
            final HadoopDataOutput out = conn.getOutputStream();
            out.write(RPC_HEADER);
            out.write(RPC_VERSION);
            // The body is staged in a buffer because its byte length must go out before the body
            // itself.
            final HadoopDataOutputBuffer buf = new HadoopDataOutputBuffer();
            proto.write(buf, new ObjectWritable(UserGroupInformation.class, conn.getUserGroupInformation()));
            // Only the first len bytes of getData are written, which matches the length prefix.
            final int len = buf.getLength();
            out.writeInt(len);
            out.write(buf.getData(), 0, len);
        }

        public RPCStatus readStatus(RPCConnection conn) throws IOException {
            // true means the server reported an error; this dialect has no FATAL value.
            final boolean isError = conn.getInputStream().readBoolean();
            return isError ? RPCStatus.ERROR : RPCStatus.OK;
        }
    };

    /**
     * The header body is the remote interface name as text, then a presence flag and, if the flag
     * is set, the user info written through the protocol.
     */
    public static final RPCHelpers HEADER_SER_20 = new RPCHelpers("0.20") {
        private static final byte RPC_VERSION = 3;

        public void init(RPCConnection conn) throws IOException {
            final HadoopProtocol proto = conn.getHadoopProtocol();
            final HadoopDataOutput out = conn.getOutputStream();
            out.write(RPC_HEADER);
            out.write(RPC_VERSION);
            final HadoopDataOutputBuffer buf = new HadoopDataOutputBuffer();
            String intf = conn.getRemoteInterface().getInterfaceName();
            // A null name is sent as the empty string, so writeText always gets a value and the
            // body layout stays fixed.
            if (intf == null) intf = "";
            buf.writeText(intf);
            final UserGroupInformation ugi = conn.getUserGroupInformation();
            // The boolean tells the server whether user data follows; without it the reader could
            // not tell an absent user from a present one.
            if (ugi == null) {
                buf.writeBoolean(false);
            } else {
                buf.writeBoolean(true);
                proto.write(buf, ugi);
            }
            final int len = buf.getLength();
            out.writeInt(len);
            out.write(buf.getData(), 0, len);
        }

        public RPCStatus readStatus(RPCConnection conn) throws IOException {
            // The status is an int: -1 is FATAL, 0 is OK and 1 is ERROR. Any other value throws
            // IOException instead of being mapped to a status.
            final int status = conn.getInputStream().readInt();
            switch (status) {
                case -1:
                    return RPCStatus.FATAL;
                case 0:
                    return RPCStatus.OK;
                case 1:
                    return RPCStatus.ERROR;
                default:
                    throw new IOException("Unknown RPC status code " + status);
            }
        }
    };
    
    /**
     * Like the 0.20 header, but with version 4 and an authentication method byte (always SIMPLE
     * here) between the version and the length. The user goes out as a UTF name plus a flag rather
     * than through the protocol.
     */
    public static final RPCHelpers HEADER_CDH3B3 = new RPCHelpers("CDH3b3") {
        private static final byte RPC_VERSION = 4;

        public void init(RPCConnection conn) throws IOException {
            final HadoopDataOutput out = conn.getOutputStream();
            out.write(RPC_HEADER);
            out.write(RPC_VERSION);
            // Written outside the length-prefixed body, so it is not counted in len.
            out.write(AuthenticationMethod.SIMPLE.getCode());
            final HadoopDataOutputBuffer buf = new HadoopDataOutputBuffer();
            String intf = conn.getRemoteInterface().getInterfaceName();
            if (intf == null) intf = "";
            buf.writeText(intf);
            final UserGroupInformation ugi = conn.getUserGroupInformation();
            if (ugi == null) {
                buf.writeBoolean(false);
            } else {
                buf.writeBoolean(true);
                buf.writeUTF(ugi.getUserName());
                buf.writeBoolean(false);    // No effective user
            }
            final int len = buf.getLength();
            out.writeInt(len);
            out.write(buf.getData(), 0, len);
        }

        public RPCStatus readStatus(RPCConnection conn) throws IOException {
            final int status = conn.getInputStream().readInt();
            switch (status) {
                case -1:
                    return RPCStatus.FATAL;
                case 0:
                    return RPCStatus.OK;
                case 1:
                    return RPCStatus.ERROR;
                default:
                    throw new IOException("Unknown RPC status code " + status);
            }
        }
    };
    
    /**
     * Same instance as HEADER_CDH3B3, so toString on this constant reports CDH3b3.
     */
    public static final RPCHelpers HEADER_CDH3B4 = HEADER_CDH3B3;
    
    /**
     * Same instance as HEADER_SER_20, so toString reports 0.20.
     */
    public static final RPCHelpers HEADER_SER_21 = HEADER_SER_20;

    /**
     * Label read only by toString.
     */
    private final String version;

    public RPCHelpers(String version) {
        this.version = version;
    }

    /**
     * Does any initial handshaking and sends header information.
     * A call to this method must be done as soon as the Connection factory has returned
     * a Connection object before anything else.
     * @param conn The RPC Connection to initiate
     * @throws IOException Some other I/O error occured.
     */
    public abstract void init(RPCConnection conn) throws IOException;

    /**
     * Reads the header status from the stream.
     * @param conn The RPC Connection to get status from.
     * @return The RPCStatus
     * @throws IOException Some I/O error occured.
     */
    public abstract RPCStatus readStatus(RPCConnection conn) throws IOException;

    @Override
    public String toString() {
        return "RPCHelpers(" + version + ")";
    }

}
