/*
 * Version 16 of the datanode request headers, which adds the access token to read and write
 * requests; the block checksum request is inherited unchanged from version 14. The token is
 * serialized as a Token object through the connection's Hadoop protocol writer.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.common.data.Token;
import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.impl.DataChecksum;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClient;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutputStream;
import com.dalverio.studio.hadoop.client.io.rpc.RawConnection;

import java.io.IOException;

public class DataTransferProtocolV16Adapter
    extends DataTransferProtocolV14Adapter
{
    
    public static final int DATA_TRANSFER_VERSION = 16;
    
    public DataTransferProtocolV16Adapter(DFSClient client) {
        super(client);
    }
    
    @Override
    protected int getDataTransferVersion() {
        return DATA_TRANSFER_VERSION;
    }
    
    @Override
    public void sendReadBlock(RawConnection connection, long blockId,
                              long genStamp, long startOffset, long len,
                              String clientName, Token token)
        throws IOException
    {
        HadoopDataOutputStream out = connection.getOutputStream();
        
        out.writeShort(getDataTransferVersion());
        out.write(DataTransferProtocolV11Adapter.OP_READ_BLOCK);
        
        out.writeLong(blockId);
        out.writeLong(genStamp);
        out.writeLong(startOffset);
        out.writeLong(len);
        out.writeText(clientName);
        // The token goes last, after the client name, so every field before it matches the version
        // 11 layout.
        connection.getHadoopProtocol().write(out, Token.class, token);
        
        out.flush();
    }
    
    
    @Override
    public void sendWriteBlock(RawConnection connection, Block block,
                               DataChecksum checksum, DatanodeInfo[] nodes,
                               boolean recoveryFlag, Token token)
        throws IOException
    {
        HadoopDataOutputStream out = connection.getOutputStream();
        
        out.writeShort(getDataTransferVersion());
        out.write(DataTransferProtocolV11Adapter.OP_WRITE_BLOCK);
        
        out.writeLong(block.getBlockID());
        out.writeLong(block.getGenerationStamp());
        
        // Through the pipeline list the layout matches version 11: total node count, recovery
        // flag, client name, a false flag, then the count and entries for the nodes after the
        // first.
        out.writeInt(nodes.length);
        out.writeBoolean(recoveryFlag);
        
        out.writeText(getDFSClient().getClientName());
        out.writeBoolean(false);
        
        out.writeInt(nodes.length - 1);
        for (int i = 1; i < nodes.length; i++)
            connection.getHadoopProtocol().write(out, nodes[i]);
        // The token sits between the pipeline nodes and the checksum header; moving it would shift
        // every field read after it.
        connection.getHadoopProtocol().write(out, Token.class, token);
        
        checksum.writeHeader(out);
        out.flush();
    }
}
