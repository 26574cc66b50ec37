/*
 * Adapts the wrapped version-5 client-datanode proxy type to HdfsClientDatanodeProtocol, passing
 * recoverBlock through with its arguments and result unchanged.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;

import java.io.IOException;

public class ClientDatanodeProtocolV05GreenplumAdapter extends RPCInterfaceAdapter implements HdfsClientDatanodeProtocol {

    private ClientDatanodeProtocolV05Greenplum proto;
    
    public ClientDatanodeProtocolV05GreenplumAdapter(ClientDatanodeProtocolV05Greenplum proto) {
        super(proto);
        this.proto = proto;
    }

    @Override
    public LocatedBlock recoverBlock(Block block, boolean keepLength, DatanodeInfo[] targets) throws IOException {
        // keepLength and targets are forwarded as given, and whatever LocatedBlock or IOException
        // the remote call yields reaches the caller untouched.
        return proto.recoverBlock(block, keepLength, targets);
    }

}
