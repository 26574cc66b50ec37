/*
 * Holds a storage block's identifier, length and generation stamp, and converts it to and from the
 * wire as three longs. Both serializers share one field order and differ only in the remote class
 * name they report, so the caller must pick the one that matches the peer.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

/**
 * A Block is a Hadoop FS primitive, identified by a long.
 */
public class Block {

    private long blockId;
    private long numBytes;
    private long generationStamp;

    /**
     * Get the block identifier.
     * @return the identifier of this block
     */
    public long getBlockID() {
        return blockId;
    }

    public long getNumBytes() {
        return numBytes;
    }

    /**
     * The int argument is widened into the long field, while read() fills the same field with a
     * full long from the wire.
     */
    public void setNumBytes(int numBytes) {
        this.numBytes = numBytes;
    }

    public long getGenerationStamp() {
        return generationStamp;
    }

    @Override
    public String toString() {
        // Example: id 7, stamp 3 and length 1024 give "Block 7 v3 length=1024".
        return "Block "+getBlockID()+" v"+getGenerationStamp()+" length="+getNumBytes();
    }

    private static class BlockSerializer implements Serializer<Block> {

        /**
         * read() must consume the longs in this same order: identifier, byte count, generation
         * stamp.
         */
        public void write(HadoopProtocol proto, HadoopDataOutput out, Block t) throws IOException {
            out.writeLong(t.blockId);
            out.writeLong(t.numBytes);
            out.writeLong(t.generationStamp);
        }

        public Block read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            Block ret = new Block();
            ret.blockId = in.readLong();
            ret.numBytes = in.readLong();
            ret.generationStamp = in.readLong();
            return ret;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.hdfs.protocol.Block";
        }

        public Class getLocalClass() {
            return Block.class;
        }
    }

    /**
     * Same wire layout as SERIALIZER_V19_V20; only the reported remote class name differs.
     */
    public static final Serializer<Block> SERIALIZER_V18 = new BlockSerializer() {

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.dfs.Block";
        }

    };

    public static final Serializer<Block> SERIALIZER_V19_V20 = new BlockSerializer();
}
