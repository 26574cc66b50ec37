/*
 * Holds a pipeline acknowledgement as a sequence number plus a short length, and decodes it from a
 * stream in one of two layouts. SERIALIZER_PRE_203 reads only the 64-bit sequence number and
 * stores -1 as the length. SERIALIZER_POST_203 reads the sequence number followed by a 16-bit
 * length. Both report the same remote class name, so the caller must pick the serializer that
 * matches the peer's layout. Reading with the wrong one misaligns every field that follows by two
 * bytes.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class PipelineAck {

    private final long seqno;
    /**
     * Set to -1 by the one-argument constructor, which the pre-203 reader uses, to mark that no
     * length was read.
     */
    private final short length;

    public PipelineAck(long seqno) {
        this(seqno, (short) -1);
    }

    public PipelineAck(long seqno, short length) {
        this.seqno = seqno;
        this.length = length;
    }

    public long getSequenceNumber() {
        return seqno;
    }

    public short getLength() {
        return length;
    }

    public final static Serializer<PipelineAck> SERIALIZER_PRE_203 = new Serializer<PipelineAck>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, PipelineAck t) throws IOException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public PipelineAck read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            long seqno = in.readLong();
            return new PipelineAck(seqno);
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.hdfs.protocol.DataTransferProtocol$PipelineAck";
        }

        public Class getLocalClass() {
            return PipelineAck.class;
        }
    };

    public final static Serializer<PipelineAck> SERIALIZER_POST_203 = new Serializer<PipelineAck>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, PipelineAck t) throws IOException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public PipelineAck read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            long seqno = in.readLong();
            short length = in.readShort();
            return new PipelineAck(seqno, length);
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.hdfs.protocol.DataTransferProtocol$PipelineAck";
        }

        public Class getLocalClass() {
            return PipelineAck.class;
        }
    };

}
