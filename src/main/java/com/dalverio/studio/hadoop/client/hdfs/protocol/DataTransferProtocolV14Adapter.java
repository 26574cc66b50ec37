/*
 * Version 14 of the datanode request headers. It reuses every version 11 message layout under the
 * new number. It also adds the block checksum request, which sends only the block's id and
 * generation stamp after the version and opcode.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClient;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutputStream;
import com.dalverio.studio.hadoop.client.io.rpc.RawConnection;

import java.io.IOException;

public class DataTransferProtocolV14Adapter
    extends DataTransferProtocolV11Adapter
{
    
    public static final int DATA_TRANSFER_VERSION = 14;
    
    public DataTransferProtocolV14Adapter(DFSClient client) {
        super(client);
    }
    
    /**
     * Overridden so the inherited read and write requests also carry 14.
     */
    @Override
    protected int getDataTransferVersion() {
        return DATA_TRANSFER_VERSION;
    }
    
    @Override
    public void sendBlockChecksum(RawConnection connection, Block block)
        throws IOException
    {
        HadoopDataOutputStream out = connection.getOutputStream();
        
        out.writeShort(getDataTransferVersion());
        out.write(DataTransferProtocolV11Adapter.OP_BLOCK_CHECKSUM);
        
        out.writeLong(block.getBlockID());
        out.writeLong(block.getGenerationStamp());
        
        out.flush();
    }
}
