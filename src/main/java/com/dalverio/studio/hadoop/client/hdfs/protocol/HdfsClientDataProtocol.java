/*
 * Declares the client side of the datanode data transfer exchange over a raw connection. The send
 * methods write one request header each, for reading, writing or checksumming a block. The two
 * status methods read or send a short reply code. The header layout and version number come from
 * the implementing adapter.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.common.data.Token;
import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.impl.DataChecksum;
import com.dalverio.studio.hadoop.client.io.rpc.RawConnection;
import com.dalverio.studio.hadoop.client.io.rpc.RawInterface;

import java.io.IOException;

public interface HdfsClientDataProtocol extends RawInterface {
    
    boolean recvStatusSuccess(RawConnection connection)
        throws IOException;
    
    void sendReadBlock(RawConnection connection, long blockId,
                       long genStamp, long startOffset, long len,
                       String clientName, Token token)
        throws IOException;
    
    void sendWriteBlock(RawConnection connection, Block block,
                        DataChecksum checksum, DatanodeInfo[] nodes,
                        boolean recoveryFlag, Token token)
        throws IOException;
    
    void sendBlockChecksum(RawConnection connection, Block block)
        throws IOException;
    
    void sendChecksumOk(RawConnection connection) throws IOException;
}
