package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;

import java.io.IOException;

/**
 * The Greenplum build's client-datanode protocol at version 5. Only recoverBlock is used, with the
 * same signature as ClientDatanodeProtocolV05.
 */
public interface ClientDatanodeProtocolV05Greenplum extends VersionedProtocol {

    public static final String NAME = "org.apache.hadoop.hdfs.protocol.ClientDatanodeProtocol";
    /**
     * Must equal the server's version exactly.
     */
    public static final long versionID = 5L;

    /**
     * Start generation-stamp recovery for the block; returns the recovered block and its
     * locations, or null if the block was deleted.
     */
    LocatedBlock recoverBlock(Block block, boolean keepLength, DatanodeInfo[] targets) throws IOException;

}
