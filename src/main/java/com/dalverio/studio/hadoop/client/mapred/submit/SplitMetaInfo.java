/*
 * Holds one split's index entry: its host locations, the start offset of its record in the split
 * data block, and its data length. SERIALIZER_CDH3B3 writes and reads the entry in the order
 * location count, each location, start offset, length. It names JobSplit$SplitMetaInfo as the
 * matching remote class.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class SplitMetaInfo {

    private long startOffset;
    private long inputDataLength;
    private String[] locations;

    /**
     * Lets read create an empty instance and fill its fields directly.
     */
    private SplitMetaInfo() {
    } // Used for deserialization

    /**
     * Locations must be non-null for writing, because write reads the array's length.
     */
    public SplitMetaInfo(String[] locations, long startOffset, long inputDataLength) {
        this.locations = locations;
        this.startOffset = startOffset;
        this.inputDataLength = inputDataLength;
    }

    public long getInputDataLength() {
        return inputDataLength;
    }

    public String[] getLocations() {
        return locations;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public static final Serializer<SplitMetaInfo> SERIALIZER_CDH3B3 = new Serializer<SplitMetaInfo>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, SplitMetaInfo t) throws IOException {
            // The count comes first so read can size the array; two hosts become VInt 2 followed
            // by two Text values.
            out.writeVInt(t.locations.length);
            for (String location : t.locations) {
                out.writeText(location);
            }
            out.writeVLong(t.startOffset);
            out.writeVLong(t.inputDataLength);
        }

        @Override
        public SplitMetaInfo read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            SplitMetaInfo ret = new SplitMetaInfo();
            // Fields are read in exactly the order write emits them.
            ret.locations = new String[in.readVInt()];
            for (int i = 0; i < ret.locations.length; ++i) {
                ret.locations[i] = in.readText();
            }
            ret.startOffset = in.readVLong();
            ret.inputDataLength = in.readVLong();
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapreduce.split.JobSplit$SplitMetaInfo";
        }

        @Override
        public Class getLocalClass() {
            return SplitMetaInfo.class;
        }

    };
}
