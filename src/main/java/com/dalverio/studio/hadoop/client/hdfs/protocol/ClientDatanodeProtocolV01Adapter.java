/*
 * Adapts a version-1 client-datanode proxy to HdfsClientDatanodeProtocol by translating the
 * recoverBlock call and its result.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;

import java.io.IOException;

public class ClientDatanodeProtocolV01Adapter extends RPCInterfaceAdapter implements HdfsClientDatanodeProtocol {

    private ClientDatanodeProtocolV01 proto;
    
    public ClientDatanodeProtocolV01Adapter(ClientDatanodeProtocolV01 proto) {
        super(proto);
        this.proto = proto;
    }

    @Override
    public LocatedBlock recoverBlock(Block block, boolean keepLength, DatanodeInfo[] targets) throws IOException {
        // Version 1 has no keepLength flag, so it is dropped. The returned Block is wrapped with
        // the caller's own targets array, and a null Block is wrapped too rather than returned as
        // null.
        return new LocatedBlock(proto.recoverBlock(block, targets), targets);
    }

}
