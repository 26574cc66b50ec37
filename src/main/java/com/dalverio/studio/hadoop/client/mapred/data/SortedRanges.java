/*
 * Holds the remote class names for a sorted-range type and its nested Range, a start index plus a
 * length serialized as two longs.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class SortedRanges {
    public static final String REMOTE_CLASS_NAME = "org.apache.hadoop.mapred.SortedRanges";

    /**
     * A new Range has start 0 and length 0; the setters accept any long without checks.
     */
    public static class Range {
        public static final String REMOTE_CLASS_NAME = "org.apache.hadoop.mapred.SortedRanges$Range";
        private long startIndex;
        private long length;

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public long getStartIndex() {
            return startIndex;
        }

        public void setStartIndex(long startIndex) {
            this.startIndex = startIndex;
        }

        /**
         * Writes startIndex then length as two longs, and read takes them back in that order, so
         * swapping either pair of lines would swap the two values on read.
         */
        public static final Serializer<Range> SERIALIZER_V20_GREENPLUM = new Serializer<Range>() {

            public void write(HadoopProtocol proto, HadoopDataOutput out, Range t) throws IOException {
                out.writeLong(t.startIndex);
                out.writeLong(t.length);
            }

            public Range read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
                Range t = new Range();
                t.startIndex = in.readLong();
                t.length = in.readLong();
                return t;
            }

            public String getRemoteClassName() {
                return REMOTE_CLASS_NAME;
            }

            public Class getLocalClass() {
                return Range.class;
            }
        };
    }
}
