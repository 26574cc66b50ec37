package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;

import java.io.IOException;

/**
 * Version 1 of the datanode protocol, named in the older dfs package. Its recoverBlock has no
 * keepLength argument and returns a bare Block, not a LocatedBlock.
 */
public interface ClientDatanodeProtocolV01 extends VersionedProtocol {
  /**
   * Hadoop RPC matches a protocol by this name and versionID, so both must equal the server's
   * values exactly.
   */
  final static public String NAME = "org.apache.hadoop.dfs.ClientDatanodeProtocol";
  final static public long versionID = 1L;
  
  /** Start generation-stamp recovery for specified block
   * @param block the specified block
   * @param targets the list of possible locations of specified block
   * @return the new blockid if recovery successful and the generation stamp
   * got updated as part of the recovery, else returns null if the block id
   * not have any data and the block was deleted.
   * @throws IOException
   */
  Block recoverBlock(Block block,
      DatanodeInfo[] targets) throws IOException;

}
