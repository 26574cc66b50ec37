/*
 * Serializes an enum constant as its name() string and reads it back with Enum.valueOf on the
 * local enum class. The protocol argument is ignored in both directions. The remote class name is
 * kept only for getRemoteClassName().
 */
package com.dalverio.studio.hadoop.client.io;

import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class EnumSerializer<T extends Enum<T>> implements Serializer<T>{

    private Class<T> enumClass;
    private String className;
    
    public EnumSerializer(Class<T> enumClass, String className) {
        this.enumClass = enumClass;
        this.className = className;
    }
    
    @Override
    public void write(HadoopProtocol proto, HadoopDataOutput out, T t) throws IOException {
        out.writeUTF8(t.name());
    }

    @Override
    public T read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
        // A name with no matching constant makes Enum.valueOf throw IllegalArgumentException, not
        // IOException.
        return Enum.valueOf(enumClass,in.readUTF8());
    }

    @Override
    public String getRemoteClassName() {
        return className;
    }

    @Override
    public Class getLocalClass() {
        return enumClass;
    }
}
