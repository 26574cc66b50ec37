/*
 * Pairs write and read for one type under a given protocol, naming both the remote class and the
 * local class.
 */
package com.dalverio.studio.hadoop.client.io;

import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public interface Serializer<T> {
    public void write(HadoopProtocol proto, HadoopDataOutput out, T obj) throws IOException;
    public T read(HadoopProtocol proto, HadoopDataInput in) throws IOException;
    public String getRemoteClassName();
    public Class getLocalClass();
}
