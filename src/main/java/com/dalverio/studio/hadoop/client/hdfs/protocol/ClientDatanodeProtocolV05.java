package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;

import java.io.IOException;

/**
 * Version 5 keeps the version 4 recoverBlock and adds getBlockInfo, which returns block details
 * such as length and visibility.
 */
public interface ClientDatanodeProtocolV05 extends VersionedProtocol {
  final static public String NAME = "org.apache.hadoop.hdfs.protocol.ClientDatanodeProtocol";
  /**
   * Must equal the server's version exactly; the name is shared with versions 3 and 4.
   */
  final static public long versionID = 5L;
  
  /** Start generation-stamp recovery for specified block
   * @param block the specified block
   * @param targets the list of possible locations of specified block
   * @return the new blockid if recovery successful and the generation stamp
   * got updated as part of the recovery, else returns null if the block id
   * not have any data and the block was deleted.
   * @throws IOException
   */
  LocatedBlock recoverBlock(Block block, boolean keepLength, DatanodeInfo[] targets
      ) throws IOException;
  
  /**
   * Returns a block object that contains detailed info such as length, visibility, etc.
   */
  Block getBlockInfo(Block block) throws IOException;

}
