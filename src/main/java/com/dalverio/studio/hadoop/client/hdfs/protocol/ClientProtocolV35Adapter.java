/*
 * Presents a version-35 namenode client proxy through the HdfsClientProtocol interface, so callers
 * need not know the remote version. Most methods forward their arguments and results one-to-one to
 * the proxy held in proto. The rest bridge gaps between the two contracts: setting timestamps and
 * saving the namespace become silent no-ops, append always fails, the disk-space quota is dropped,
 * and the raw statistics array is repackaged into an HdfsStatus.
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

public class ClientProtocolV35Adapter extends RPCInterfaceAdapter implements HdfsClientProtocol {

    /**
     * Typed view of the proxy that is also given to the superclass. Every forwarding call goes
     * through it.
     */
    private ClientProtocolV35 proto;
    
    public ClientProtocolV35Adapter(ClientProtocolV35 proto) {
        super(proto);
        this.proto = proto;
    }

    /**
     * Returns without contacting the namenode, so the times the caller gives are lost and no error
     * is raised.
     */
    @Override
    public void setTimes(String src, long mtime, long atime) throws IOException {
        // Not available in this protocol version; ignored
    }
    
    public boolean setSafeMode(FSEnums.SafeModeAction action) throws IOException {
        return proto.setSafeMode(action);
    }

    public boolean setReplication(String src, short replication) throws IOException {
        return proto.setReplication(src, replication);
    }

    /**
     * Version 35 takes only a namespace quota, so diskspaceQuota is discarded. For example,
     * setQuota(p, 100, 1024) limits p to 100 names and sets no space limit.
     */
    public void setQuota(String path, long namespaceQuota, long diskspaceQuota) throws IOException {
        proto.setQuota(path, namespaceQuota);
    }

    public void setPermission(String src, FsPermission permission) throws IOException {
        proto.setPermission(src, permission);
    }

    public void setOwner(String src, String username, String groupname) throws IOException {
        proto.setOwner(src, username, groupname);
    }

    public void saveNamespace() throws IOException {
        // Not available in this protocol version; ignored
    }

    public void reportBadBlocks(LocatedBlock[] blocks) throws IOException {
        proto.reportBadBlocks(blocks);
    }

    /**
     * Forwarded once per call. Nothing here schedules renewals, so the caller owns their timing.
     */
    public void renewLease(String clientName) throws IOException {
        proto.renewLease(clientName);
    }

    public boolean rename(String src, String dst) throws IOException {
        return proto.rename(src, dst);
    }

    public void refreshNodes() throws IOException {
        proto.refreshNodes();
    }

    public boolean mkdirs(String src, FsPermission masked) throws IOException {
        return proto.mkdirs(src, masked);
    }

    public void metaSave(String filename) throws IOException {
        proto.metaSave(filename);
    }

    /**
     * Repackages the first three entries of the remote stats array into an HdfsStatus. Any later
     * entries are ignored, and an array shorter than three throws ArrayIndexOutOfBoundsException.
     */
    public HdfsStatus getStats() throws IOException {
        long[] stats = proto.getStats();
        return new HdfsStatus(stats[0],stats[1],stats[2]);
    }

    public long getPreferredBlockSize(String filename) throws IOException {
        return proto.getPreferredBlockSize(filename);
    }

    public FileStatus[] getListing(String src) throws IOException {
        return proto.getListing(src);
    }

    public FileStatus getFileInfo(String src) throws IOException {
        return proto.getFileInfo(src);
    }

    public DatanodeInfo[] getDatanodeReport(FSEnums.DatanodeReportType type) throws IOException {
        return proto.getDatanodeReport(type);
    }

    @Override
    public ContentSummary getContentSummary(String path) throws IOException {
        return proto.getContentSummary(path);
    }

    @Override
    public LocatedBlocks getBlockLocations(String src, long offset, long length) throws IOException {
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
    public UpgradeStatusReport distributedUpgradeProgress(FSEnums.UpgradeAction action) throws IOException {
        return proto.distributedUpgradeProgress(action);
    }

    public boolean delete(String src, boolean recursive) throws IOException {
        return proto.delete(src, recursive);
    }

    /**
     * The one-argument form calls the one-argument remote delete rather than choosing a recursive
     * flag here.
     */
    public boolean delete(String src) throws IOException {
        return proto.delete(src);
    }

    /**
     * The remote create returns nothing, so this call yields no block location.
     */
    public void create(String src, FsPermission masked, String clientName, boolean overwrite, short replication,
            long blockSize) throws IOException {
        proto.create(src, masked, clientName, overwrite, replication, blockSize);
    }

    /**
     * The boolean from the remote complete is returned as is. A false result is not retried here.
     */
    public boolean complete(String src, String clientName) throws IOException {
        return proto.complete(src, clientName);
    }

    /**
     * Throws an unchecked UnsupportedOperationException rather than an IOException, so callers
     * that catch only IOException will not see it. No remote call is made.
     */
    public LocatedBlock append(String src, String clientName) throws IOException {
        throw new UnsupportedOperationException("HDFS protocol version 35 cannot append.");
    }

    public LocatedBlock addBlock(String src, String clientName) throws IOException {
        return proto.addBlock(src, clientName);
    }

    public void abandonBlock(Block b, String src, String holder) throws IOException {
        proto.abandonBlock(b, src, holder);
    }

}
