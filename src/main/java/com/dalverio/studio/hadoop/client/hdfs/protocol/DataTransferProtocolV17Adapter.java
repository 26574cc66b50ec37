/*
 * Version 17 of the datanode request headers: all message layouts are inherited from version 16,
 * and only the version number written first changes.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClient;

public class DataTransferProtocolV17Adapter
    extends DataTransferProtocolV16Adapter
{
    
    public static final int DATA_TRANSFER_VERSION = 17;
    
    public DataTransferProtocolV17Adapter(DFSClient client) {
        super(client);
    }
    
    @Override
    protected int getDataTransferVersion() {
        return DATA_TRANSFER_VERSION;
    }
}
