package com.dalverio.studio.hadoop.client.common.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

/**
 * Represents a NullInstance
 */
public class NullWritable {
     /**
      * Remote name under which null values travel inside an ObjectWritable.
      */
     private static final String CLASS_NAME = "org.apache.hadoop.io.ObjectWritable$NullInstance";
    /**
     * A serializer for the NullInstance class. Reading always yields null.
     */
    public static final Serializer<NullWritable> SERIALIZER = new Serializer<NullWritable>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, NullWritable t) throws IOException {
             // Only the declared class name is written, under its remote name, and no value
             // follows, so a reader consumes just this one string.
             out.writeUTF8(ObjectWritable.encode(proto, t.getDeclaredClass()));
        }

        @Override
        public NullWritable read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            // The name is read only to keep the stream in step; it is discarded and the result is
            // always null.
            in.readUTF8();
            return null;
        }

        @Override
        public String getRemoteClassName() {
             return CLASS_NAME;
        }

        @Override
        public Class getLocalClass() {
            return NullWritable.class;
        }
    };
    
    private Class<?> declaredClass;

    public NullWritable(Class<?> declaredClass) {
        this.declaredClass = declaredClass;
    }
    
    public Class<?> getDeclaredClass() {
        return declaredClass;
    }

    public void setDeclaredClass(Class<?> declaredClass) {
        this.declaredClass = declaredClass;
    }
}
