/*
 * Adapts a version-3 client-datanode proxy to HdfsClientDatanodeProtocol. The version-3
 * recoverBlock already has the common signature, so calls pass straight through.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;

import java.io.IOException;

public class ClientDatanodeProtocolV03Adapter extends RPCInterfaceAdapter implements HdfsClientDatanodeProtocol {

    /**
     * Typed reference to the same proxy handed to the superclass, kept so recoverBlock can call
     * the version-3 method directly.
     */
    private ClientDatanodeProtocolV03 proto;
    
    public ClientDatanodeProtocolV03Adapter(ClientDatanodeProtocolV03 proto) {
        super(proto);
        this.proto = proto;
    }

    @Override
    public LocatedBlock recoverBlock(Block block, boolean keepLength, DatanodeInfo[] targets) throws IOException {
        return proto.recoverBlock(block, keepLength, targets);
    }

}
