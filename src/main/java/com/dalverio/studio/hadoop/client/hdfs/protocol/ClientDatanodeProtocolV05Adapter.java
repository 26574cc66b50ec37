/*
 * Adapts a version-5 client-datanode proxy to HdfsClientDatanodeProtocol, forwarding recoverBlock
 * unchanged with its arguments and result.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;

import java.io.IOException;

public class ClientDatanodeProtocolV05Adapter extends RPCInterfaceAdapter implements HdfsClientDatanodeProtocol {

    private ClientDatanodeProtocolV05 proto;
    
    public ClientDatanodeProtocolV05Adapter(ClientDatanodeProtocolV05 proto) {
        super(proto);
        this.proto = proto;
    }

    /**
     * Only recoverBlock is bridged, so the version-5 getBlockInfo call cannot be reached through
     * this adapter.
     */
    @Override
    public LocatedBlock recoverBlock(Block block, boolean keepLength, DatanodeInfo[] targets) throws IOException {
        return proto.recoverBlock(block, keepLength, targets);
    }

}
