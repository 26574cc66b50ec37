/*
 * Decodes a datanode's reply to a block write into a numeric code and the first bad link in the
 * pipeline. There are two read layouts. SERIALIZER_V18_V20 reads only the text and derives the
 * code from it. SERIALIZER_CDH3B3 reads an explicit code before the text.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class WriteBlockResponse {

    private int code;
    private String firstBadLink;

    public int getCode() {
        return code;
    }

    public String getFirstBadLink() {
        return firstBadLink;
    }
    
     private static class WriteBlockResponseSerializer implements Serializer<WriteBlockResponse> {

        public String getRemoteClassName() {
            return WriteBlockResponse.class.getName();
        }

        public Class getLocalClass() {
            return WriteBlockResponse.class;
        }

        public void write(HadoopProtocol proto, HadoopDataOutput out, WriteBlockResponse t) throws IOException {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        public WriteBlockResponse read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            WriteBlockResponse ret = new WriteBlockResponse();
            ret.firstBadLink = in.readText();
            // The code is derived: an empty text gives 0, and any non-empty text, such as a host
            // name, gives 1.
            ret.code = (ret.firstBadLink.length() > 0) ? 1 : 0;
            return ret;
        }
    }

    public final static Serializer<WriteBlockResponse> SERIALIZER_V18_V20 = new WriteBlockResponseSerializer();

    public final static Serializer<WriteBlockResponse> SERIALIZER_CDH3B3 = new WriteBlockResponseSerializer() {
        @Override
        public WriteBlockResponse read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
             WriteBlockResponse ret = new WriteBlockResponse();
             // Masking with 0xffff treats the short as unsigned, so a wire value of -1 becomes
             // 65535 instead of staying negative.
             ret.code = in.readShort() & 0xffff;
             ret.firstBadLink = in.readText();
             return ret;
        }
    };

}
