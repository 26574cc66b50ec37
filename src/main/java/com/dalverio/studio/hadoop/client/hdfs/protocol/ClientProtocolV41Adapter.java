/*
 * Wraps a ClientProtocolV41 RPC proxy behind the HdfsClientProtocol interface shared with the
 * other versioned adapters. Each method forwards its arguments to the proxy and returns the result
 * unchanged, letting IOExceptions pass through; the one reshaping step is getStats, which turns
 * the proxy's long array into an HdfsStatus. Unlike the V40 adapter, saveNamespace here makes a
 * real call and getStats reads six values instead of three. The proxy is the only state, set once
 * in the constructor and shared with RPCInterfaceAdapter.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.ContentSummary;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.FSEnums;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;
import com.dalverio.studio.hadoop.client.hdfs.data.FsPermission;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlocks;
import com.dalverio.studio.hadoop.client.hdfs.data.UpgradeStatusReport;
import com.dalverio.studio.hadoop.client.hdfs.impl.HdfsStatus;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;

import java.io.IOException;

public class ClientProtocolV41Adapter extends RPCInterfaceAdapter implements
		HdfsClientProtocol {
	/**
	 * Same object passed to the superclass, kept here with its version-specific type so every
	 * forwarding method can call ClientProtocolV41 methods without a cast.
	 */
	private ClientProtocolV41 proto;

	/**
	 * This constructor does not check for null itself; the superclass and the field receive the
	 * same reference.
	 */
	public ClientProtocolV41Adapter(ClientProtocolV41 proto) {
		super(proto);
		this.proto = proto;
	}

	@Override
	public void setTimes(String src, long mtime, long atime) throws IOException {
		proto.setTimes(src, mtime, atime);
	}

	@Override
	public boolean setSafeMode(FSEnums.SafeModeAction action) throws IOException {
		return proto.setSafeMode(action);
	}

	@Override
	public boolean setReplication(String src, short replication)
			throws IOException {
		return proto.setReplication(src, replication);
	}

	@Override
	public void setQuota(String path, long namespaceQuota, long diskspaceQuota)
			throws IOException {
		proto.setQuota(path, namespaceQuota, diskspaceQuota);

	}

	@Override
	public void setPermission(String src, FsPermission permission)
			throws IOException {
		proto.setPermission(src, permission);
	}

	@Override
	public void setOwner(String src, String username, String groupname)
			throws IOException {
		proto.setOwner(src, username, groupname);
	}

	@Override
	public void saveNamespace() throws IOException {
		// Forwarded to the server, whereas the V40 adapter completes this call without any RPC.
		proto.saveNamespace();
	}

	@Override
	public void reportBadBlocks(LocatedBlock[] blocks) throws IOException {
		proto.reportBadBlocks(blocks);
	}

	@Override
	public void renewLease(String clientName) throws IOException {
		proto.renewLease(clientName);
	}

	@Override
	public boolean rename(String src, String dst) throws IOException {
		return proto.rename(src, dst);
	}

	@Override
	public void refreshNodes() throws IOException {
		proto.refreshNodes();
	}

	@Override
	public boolean mkdirs(String src, FsPermission masked) throws IOException {
		// The permission is forwarded with no third argument, whereas the V48 adapter adds a fixed
		// extra argument to this call.
		return proto.mkdirs(src, masked);
	}

	@Override
	public void metaSave(String filename) throws IOException {
		proto.metaSave(filename);
	}

	@Override
	public HdfsStatus getStats() throws IOException {
		// Exactly six leading entries are read; an array shorter than six throws
		// ArrayIndexOutOfBoundsException, and any entries beyond the sixth are dropped.
		long[] stats = proto.getStats();
		// Positions map one-to-one onto the six-argument HdfsStatus constructor: {10, 4, 6, 1, 2,
		// 3} becomes HdfsStatus(10, 4, 6, 1, 2, 3), with no reordering or scaling.
		return new HdfsStatus(stats[0], stats[1], stats[2], stats[3], stats[4],
				stats[5]);
	}

	@Override
	public long getPreferredBlockSize(String filename) throws IOException {
		return proto.getPreferredBlockSize(filename);
	}

	@Override
	public FileStatus[] getListing(String src) throws IOException {
		return proto.getListing(src);
	}

	@Override
	public FileStatus getFileInfo(String src) throws IOException {
		return proto.getFileInfo(src);
	}

	@Override
	public DatanodeInfo[] getDatanodeReport(FSEnums.DatanodeReportType type)
			throws IOException {
		return proto.getDatanodeReport(type);
	}

	@Override
	public ContentSummary getContentSummary(String path) throws IOException {
		return proto.getContentSummary(path);
	}

	@Override
	public LocatedBlocks getBlockLocations(String src, long offset, long length)
			throws IOException {
		return proto.getBlockLocations(src, offset, length);
	}

	@Override
	public void fsync(String src, String client) throws IOException {
		proto.fsync(src, client);
	}

	@Override
	public void finalizeUpgrade() throws IOException {
		proto.finalizeUpgrade();
	}

	@Override
	public UpgradeStatusReport distributedUpgradeProgress(FSEnums.UpgradeAction action)
			throws IOException {
		return proto.distributedUpgradeProgress(action);
	}

	@Override
	public boolean delete(String src, boolean recursive) throws IOException {
		return proto.delete(src, recursive);
	}

	@Override
	public boolean delete(String src) throws IOException {
		// Calls the proxy's one-argument delete rather than delete(src, false), so whether removal
		// is recursive is decided by that call, not here.
		return proto.delete(src);
	}

	@Override
	public void create(String src, FsPermission masked, String clientName,
			boolean overwrite, short replication, long blockSize)
			throws IOException {
		// Passes overwrite as a plain boolean; the V48 adapter instead turns it into a set of
		// create flags.
		proto.create(src, masked, clientName, overwrite, replication, blockSize);
	}

	@Override
	public boolean complete(String src, String clientName) throws IOException {
		return proto.complete(src, clientName);
	}

	@Override
	public LocatedBlock append(String src, String clientName)
			throws IOException {
		return proto.append(src, clientName);
	}

	@Override
	public LocatedBlock addBlock(String src, String clientName)
			throws IOException {
		return proto.addBlock(src, clientName);
	}

	@Override
	public void abandonBlock(Block b, String src, String holder)
			throws IOException {
		proto.abandonBlock(b, src, holder);
	}
}
