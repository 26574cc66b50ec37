package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;

import java.io.IOException;

/**
 * Same name and recoverBlock shape as version 3. It is a separate type only because versionID
 * differs and must match the server.
 */
public interface ClientDatanodeProtocolV04 extends VersionedProtocol {
  final static public String NAME = "org.apache.hadoop.hdfs.protocol.ClientDatanodeProtocol";
  /**
   * Only this value distinguishes the interface from ClientDatanodeProtocolV03.
   */
  final static public long versionID = 4L;
  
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
