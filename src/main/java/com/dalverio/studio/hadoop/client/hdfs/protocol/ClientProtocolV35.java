package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.CheckpointSignature;
import com.dalverio.studio.hadoop.client.hdfs.data.ContentSummary;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.FSEnums;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;
import com.dalverio.studio.hadoop.client.hdfs.data.FsPermission;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlocks;
import com.dalverio.studio.hadoop.client.hdfs.data.UpgradeStatusReport;
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;

import java.io.IOException;

/**
 * Namenode client protocol at version 35. Compared with ClientProtocolV40 it has no append or
 * setTimes, and setQuota takes only a namespace limit, so its adapter must fill those gaps.
 */
public interface ClientProtocolV35 extends VersionedProtocol {

	/**
	 * Names the remote interface in the older dfs package, not this Java type. RPC matches on this
	 * string together with versionID.
	 */
	final static public String NAME = "org.apache.hadoop.dfs.ClientProtocol";
	final static public long versionID = 35L;

	LocatedBlocks getBlockLocations(String src, long offset, long length) throws IOException;

	void create(String src, FsPermission masked, String clientName, boolean overwrite, short replication,
			long blockSize) throws IOException;

	boolean setReplication(String src, short replication) throws IOException;

	void setPermission(String src, FsPermission permission) throws IOException;

	void setOwner(String src, String username, String groupname) throws IOException;

	void abandonBlock(Block b, String src, String holder) throws IOException;

	LocatedBlock addBlock(String src, String clientName) throws IOException;

	boolean complete(String src, String clientName) throws IOException;

	void reportBadBlocks(LocatedBlock[] blocks) throws IOException;

	boolean rename(String src, String dst) throws IOException;

	boolean delete(String src) throws IOException;

	/**
	 * Both delete forms exist on the wire, and the adapter forwards each one separately.
	 */
	boolean delete(String src, boolean recursive) throws IOException;

	boolean mkdirs(String src, FsPermission masked) throws IOException;

	FileStatus[] getListing(String src) throws IOException;

	void renewLease(String clientName) throws IOException;

	/**
	 * Returns a bare array. ClientProtocolV35Adapter reads positions 0 to 2 and fails if fewer
	 * come back.
	 */
	long[] getStats() throws IOException;

	/**
	 * Get a report on the system's current datanodes. One DatanodeInfo object
	 * is returned for each DataNode. Return live datanodes if type is LIVE; dead
	 * datanodes if type is DEAD; otherwise all datanodes if type is ALL.
	 */
	DatanodeInfo[] getDatanodeReport(FSEnums.DatanodeReportType type) throws IOException;

	/**
	 * Get the block size for the given file.
	 * 
	 * @param filename
	 *            The name of the file
	 * @return The number of bytes in each block
	 * @throws IOException
	 */
	long getPreferredBlockSize(String filename) throws IOException;

	/**
	 * Enter, leave or get safe mode.
	 * 
	 * @param action
	 *            {@link FSEnums.SafeModeAction} to perform
	 * @return true if the safe mode is ON
	 * @throws IOException
	 */
	boolean setSafeMode(FSEnums.SafeModeAction action) throws IOException;

	void refreshNodes() throws IOException;

	void finalizeUpgrade() throws IOException;

	/**
	 * Report distributed upgrade progress or force current upgrade to proceed.
	 * 
	 * @param action
	 *            {@link FSEnums.UpgradeAction} to perform
	 * @return upgrade status information or null if no upgrades are in progress
	 * @throws IOException
	 */
	UpgradeStatusReport distributedUpgradeProgress(FSEnums.UpgradeAction action) throws IOException;

	/**
	 * Dumps namenode data structures into specified file.
	 */

	void metaSave(String filename) throws IOException;

	FileStatus getFileInfo(String src) throws IOException;

	/**
	 * Get {@link ContentSummary} rooted at the specified directory.
	 * 
	 * @param path
	 *            The string representation of the path
	 */
	ContentSummary getContentSummary(String path) throws IOException;

	/**
	 * Set the quota for a directory.
	 * 
	 * @param path
	 *            The string representation of the path to the directory
	 * @param namespaceQuota
	 *            Limit on the number of names in the tree rooted at the
	 *            directory
	 */
	void setQuota(String path, long namespaceQuota) throws IOException;

	/**
	 * Clear the quota for a directory.
	 */
	void clearQuota(String path) throws IOException;

	/**
	 * Write all metadata for this file into persistent storage. The file must
	 * be currently open for writing.
	 */
	void fsync(String src, String client) throws IOException;

	long getEditLogSize() throws IOException;

	/**
	 * The edit log and image calls are declared here but are not forwarded by
	 * ClientProtocolV35Adapter.
	 */
	CheckpointSignature rollEditLog() throws IOException;

	void rollFsImage() throws IOException;

}
