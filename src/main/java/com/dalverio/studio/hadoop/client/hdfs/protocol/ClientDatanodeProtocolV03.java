package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;

import java.io.IOException;

/**
 * Version 3 moves the protocol name to the hdfs.protocol package. recoverBlock now takes
 * keepLength and returns a LocatedBlock, so its adapter can forward directly.
 */
public interface ClientDatanodeProtocolV03 extends VersionedProtocol {
  final static public String NAME = "org.apache.hadoop.hdfs.protocol.ClientDatanodeProtocol";
  /**
   * The server compares this exactly. ClientDatanodeProtocolV04 has the same name and methods and
   * differs only in this number.
   */
  final static public long versionID = 3L;
  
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

}
