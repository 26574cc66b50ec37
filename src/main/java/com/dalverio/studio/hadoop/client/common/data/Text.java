/*
 * Wraps a string as Hadoop's Text type under the remote name "org.apache.hadoop.io.Text". Its
 * SERIALIZER writes the held string with the stream's writeText and reads it back with readText
 * into a new instance. toString returns the held string unchanged, so it returns null when the
 * wrapper holds null.
 */
package com.dalverio.studio.hadoop.client.common.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class Text {
    private static final String REMOTE_CLASS_NAME = "org.apache.hadoop.io.Text";
    private String text;
    
    public Text(String text) {
        this.text = text;
    }
    
    @Override
    public String toString() {
        return text;
    }

    public static final Serializer<Text> SERIALIZER = new Serializer<Text>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, Text t) throws IOException {
            out.writeText(t.text);
        }

        @Override
        public Text read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            return new Text(in.readText());
        }

        @Override
        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        @Override
        public Class getLocalClass() {
            return Text.class;
        }
    };
}
