/*
 * Carries file-system server defaults (block size, checksum chunk size, write packet size,
 * replication and file buffer size) read from the remote side. The fields have only getters, so
 * their values come from SERIALIZER_V21.read, which decodes them as fixed-width numbers in the
 * order write emits them.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class FsServerDefaults {

    public static final Serializer<FsServerDefaults> SERIALIZER_V21 = new Serializer<FsServerDefaults>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, FsServerDefaults t) throws IOException {
            // This order is the wire layout (long, int, int, short, int), and read must follow it
            // exactly because there are no tags or lengths.
            out.writeLong(t.blockSize);
            out.writeInt(t.bytesPerChecksum);
            out.writeInt(t.writePacketSize);
            out.writeShort(t.replication);
            out.writeInt(t.fileBufferSize);
        }

        @Override
        public FsServerDefaults read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            final FsServerDefaults t = new FsServerDefaults();
            t.blockSize = in.readLong();
            t.bytesPerChecksum = in.readInt();
            t.writePacketSize = in.readInt();
            t.replication = in.readShort();
            t.fileBufferSize = in.readInt();
            return t;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.fs.FsServerDefaults";
        }

        @Override
        public Class getLocalClass() {
            return FsServerDefaults.class;
        }
    };
    /**
     * These stay zero on an instance built directly, since only the serializer's read assigns
     * them.
     */
    private long blockSize;
    private int bytesPerChecksum;
    private int writePacketSize;
    private short replication;
    private int fileBufferSize;

    public long getBlockSize() {
        return blockSize;
    }

    public int getBytesPerChecksum() {
        return bytesPerChecksum;
    }

    public int getFileBufferSize() {
        return fileBufferSize;
    }

    public short getReplication() {
        return replication;
    }

    public int getWritePacketSize() {
        return writePacketSize;
    }

}
