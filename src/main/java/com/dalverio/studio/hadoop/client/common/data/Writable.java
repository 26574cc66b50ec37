/*
 * Stands for the Hadoop Writable interface on the client and maps it to the remote Writable class
 * name. ObjectWritable uses Writable.class as the declared class when it writes a null value, so
 * this name appears in those records. This serializer's write and read throw IOException, leaving
 * actual values to the serializer of their instance class.
 */
package com.dalverio.studio.hadoop.client.common.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

/**
 * A representation of the Writable interface (which is really an interface, in
 * Hadoop).
 */
public interface Writable {

    public static final String CLASS_NAME = "org.apache.hadoop.io.Writable";
    
    
    public static final Serializer<Writable> SERIALIZER = new Serializer<Writable>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, Writable t) throws IOException {
            throw new IOException("Cannot serialize an abstract Writable.");
        }

        @Override
        public Writable read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            throw new IOException("Cannot deserialize an abstract Writable.");
        }

        @Override
        public String getRemoteClassName() {
            return CLASS_NAME;
        }

        @Override
        public Class getLocalClass() {
            return Writable.class;
        }
    };

}
