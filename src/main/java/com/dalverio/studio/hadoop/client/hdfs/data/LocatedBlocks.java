package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The blocks of a file with their locations, plus the file length and whether the file was still
 * being written when the namenode answered. Only the SERIALIZER constants below fill it.
 */
public class LocatedBlocks {

    private long fileLength;
    private List<LocatedBlock> blocks = new ArrayList<LocatedBlock>();
    private boolean underConstruction;

    public List<LocatedBlock> getLocatedBlocks() {
        return blocks;
    }

    public int locatedBlockCount() {
        return blocks.size();
    }

    public long getFileLength() {
        return fileLength;
    }

    private static class LocatedBlocksSerializer implements Serializer<LocatedBlocks> {

        /**
         * Wire order: file length, under-construction flag, block count, then each block. read must
         * consume fields in exactly this order.
         */
        public void write(HadoopProtocol proto, HadoopDataOutput out, LocatedBlocks t) throws IOException {
            out.writeLong(t.fileLength);
            out.writeBoolean(t.underConstruction);
            out.writeInt(t.blocks.size());
            for (LocatedBlock b : t.blocks) {
                proto.write(out, LocatedBlock.class, b);
            }
        }

        public LocatedBlocks read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            LocatedBlocks ret = new LocatedBlocks();
            ret.fileLength = in.readLong();
            ret.underConstruction = in.readBoolean();
            // A negative count makes the list allocation throw IllegalArgumentException.
            int count = in.readInt();
            ret.blocks = new ArrayList<LocatedBlock>(count);
            for (int i = 0; i < count; i++) {
                ret.blocks.add(proto.read(in, LocatedBlock.class));
            }
            return ret;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.hdfs.protocol.LocatedBlocks";
        }

        public Class getLocalClass() {
            return LocatedBlocks.class;
        }
    }

    public static final Serializer<LocatedBlocks> SERIALIZER_V19_V20 = new LocatedBlocksSerializer();

    /**
     * Same wire layout as V19_V20; only the remote class name differs.
     */
    public static final Serializer<LocatedBlocks> SERIALIZER_V18 = new LocatedBlocksSerializer() {

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.dfs.LocatedBlocks";
        }

    };

}
