/*
 * Serves version 63 through the version 61 adapter unchanged, since no methods are added.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

public class ClientProtocolV63Adapter extends ClientProtocolV61Adapter
{

    public ClientProtocolV63Adapter(ClientProtocolV63 proto)
    {
        super(proto);
    }
}
