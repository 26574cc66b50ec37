/*
 * Carries a checkpoint signature as two ints and three longs, exchanged with the remote side
 * through the single SERIALIZER_V18. Instances get their values only from read(), so a signature
 * built with new keeps every field at zero. write() sends the fields back in exactly the order
 * read() consumed them.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class CheckpointSignature {

    private int layoutVersion;
    private int namespaceId;
    private long cTime;
    private long editsTime;
    private long checkpointTime;

    public long getcTime() {
        return cTime;
    }

    public long getCheckpointTime() {
        return checkpointTime;
    }

    public long getEditsTime() {
        return editsTime;
    }

    public int getLayoutVersion() {
        return layoutVersion;
    }

    public int getNamespaceId() {
        return namespaceId;
    }

    /**
     * Layout: layoutVersion and namespaceId as ints, then cTime, editsTime and checkpointTime as
     * longs. Changing the order in either method breaks the other, because nothing in the stream
     * labels the fields.
     */
    public static final Serializer<CheckpointSignature> SERIALIZER_V18 = new Serializer<CheckpointSignature>() {
        public void write(HadoopProtocol proto, HadoopDataOutput out, CheckpointSignature t) throws IOException {
            out.writeInt(t.layoutVersion);
            out.writeInt(t.namespaceId);
            out.writeLong(t.cTime);
            out.writeLong(t.editsTime);
            out.writeLong(t.checkpointTime);
        }

        public CheckpointSignature read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            CheckpointSignature ret = new CheckpointSignature();
            ret.layoutVersion = in.readInt();
            ret.namespaceId = in.readInt();
            ret.cTime = in.readLong();
            ret.editsTime = in.readLong();
            ret.checkpointTime = in.readLong();
            return ret;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.dfs.CheckpointSignature";
        }

        public Class getLocalClass() {
            return CheckpointSignature.class;
        }
    };

}
