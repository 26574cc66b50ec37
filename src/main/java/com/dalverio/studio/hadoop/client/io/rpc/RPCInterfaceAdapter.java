/*
 * Base for adapters around an RPC proxy. It hands the proxy to CloseableAdapter for closing and
 * forwards version queries to it unchanged.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

import java.io.IOException;

public class RPCInterfaceAdapter extends CloseableAdapter implements VersionedProtocol {
    
    private VersionedProtocol proto;
    
    public RPCInterfaceAdapter(VersionedProtocol proto) {
        super(proto);
        this.proto = proto;
    }

    public long getProtocolVersion(String protocol, long clientVersion) throws IOException {
        return proto.getProtocolVersion(protocol, clientVersion);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " / " + proto;
    }

}
