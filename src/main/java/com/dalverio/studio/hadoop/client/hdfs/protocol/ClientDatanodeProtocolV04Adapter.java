/*
 * Adapts a version-4 client-datanode proxy to HdfsClientDatanodeProtocol. Its recoverBlock has the
 * common signature, so arguments and results cross unchanged.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;

import java.io.IOException;

public class ClientDatanodeProtocolV04Adapter extends RPCInterfaceAdapter implements HdfsClientDatanodeProtocol {

    private ClientDatanodeProtocolV04 proto;
    
    public ClientDatanodeProtocolV04Adapter(ClientDatanodeProtocolV04 proto) {
        super(proto);
        this.proto = proto;
    }

    /**
     * Forwards keepLength and targets as given, and returns the remote LocatedBlock, or propagates
     * its IOException, without wrapping or checking.
     */
    @Override
    public LocatedBlock recoverBlock(Block block, boolean keepLength, DatanodeInfo[] targets) throws IOException {
        return proto.recoverBlock(block, keepLength, targets);
    }

}
