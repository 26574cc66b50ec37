/*
 * Declares the one RPC call a client makes directly to a datanode: recoverBlock takes a block and
 * a list of target nodes and returns a located block. It extends VersionedProtocol, which carries
 * the protocol version.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterface;
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;

import java.io.IOException;

public interface HdfsClientDatanodeProtocol extends RPCInterface, VersionedProtocol
{
    LocatedBlock recoverBlock(Block block, boolean keepLength,
                              DatanodeInfo[] targets)
        throws IOException;
}
