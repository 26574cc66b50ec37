/*
 * Implements HdfsClientProtocol on top of a ClientProtocolV53 proxy. Every method passes its
 * arguments to the proxy method of the same name and returns that result unchanged, except
 * getStats, which wraps the raw long array in an HdfsStatus. The proxy is given once at
 * construction, handed to RPCInterfaceAdapter and also stored here. No other state is kept, and
 * the methods need no particular calling order.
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

/**
 * Adapter for version 53 of HDFS Client Protocol
 */
public class ClientProtocolV53Adapter extends RPCInterfaceAdapter implements HdfsClientProtocol
{

    /**
     * The same object passed to the superclass, kept under its version 53 type so each method
     * below can call it directly; it is set once in the constructor and never reassigned.
     */
    private ClientProtocolV53 proto;

    /**
     * Nothing in this class checks proto for null; every method dereferences it directly.
     */
    public ClientProtocolV53Adapter(ClientProtocolV53 proto)
    {
        super(proto);
        this.proto = proto;
    }

    /**
     * Like the other setters here, it adds no checks of its own, so any argument error surfaces
     * only from the proxy call.
     */
    public void setTimes(String src, long mtime, long atime)
            throws IOException
    {
        proto.setTimes(src, mtime, atime);
    }

    public boolean setSafeMode(FSEnums.SafeModeAction action)
            throws IOException
    {
        return proto.setSafeMode(action);
    }

    public boolean setReplication(String src, short replication)
            throws IOException
    {
        return proto.setReplication(src, replication);
    }

    public void setQuota(String path, long namespaceQuota,
                              long diskspaceQuota) throws IOException
    {
        proto.setQuota(path, namespaceQuota, diskspaceQuota);
    }

    public void setPermission(String src, FsPermission permission)
                              throws IOException
    {
        proto.setPermission(src, permission);
    }

    public void setOwner(String src, String username, String groupname)
                          throws IOException
    {
        proto.setOwner(src, username, groupname);
    }

    public void saveNamespace() throws IOException
    {
        proto.saveNamespace();
    }

    public void reportBadBlocks(LocatedBlock[] blocks) throws IOException
    {
        proto.reportBadBlocks(blocks);
    }

    public void renewLease(String clientName) throws IOException
    {
        proto.renewLease(clientName);
    }

    public boolean rename(String src, String dst) throws IOException
    {
        return proto.rename(src, dst);
    }

    public void refreshNodes() throws IOException
    {
        proto.refreshNodes();
    }

    public boolean mkdirs(String src, FsPermission masked) throws IOException
    {
        return proto.mkdirs(src, masked);
    }

    public void metaSave(String filename) throws IOException
    {
        proto.metaSave(filename);
    }

    /**
     * Version 53 reports the figures as a bare long array, and the first six entries are copied in
     * index order into the HdfsStatus constructor. An array shorter than six throws
     * ArrayIndexOutOfBoundsException, and any entries past index 5 are dropped.
     */
    public HdfsStatus getStats() throws IOException
    {
        long[] stats  = proto.getStats();
        return new HdfsStatus(stats[0],stats[1],stats[2],stats[3],stats[4],stats[5]);
    }

    public long getPreferredBlockSize(String filename) throws IOException
    {
        return proto.getPreferredBlockSize(filename);
    }

    /**
     * The proxy's array is returned as is, with no paging, unlike the version 61 adapter, which
     * has to gather pages in a loop.
     */
    public FileStatus[] getListing(String src) throws IOException
    {
        return proto.getListing(src);
    }

    public FileStatus getFileInfo(String src) throws IOException
    {
        return proto.getFileInfo(src);
    }

    public DatanodeInfo[] getDatanodeReport(FSEnums.DatanodeReportType type)
                                            throws IOException
    {
        return proto.getDatanodeReport(type);
    }

    public ContentSummary getContentSummary(String path) throws IOException
    {
        return proto.getContentSummary(path);
    }

    public LocatedBlocks getBlockLocations(String src, long offset, long length)
            throws IOException
    {
        return proto.getBlockLocations(src, offset, length);
    }

    public void fsync(String src, String client) throws IOException
    {
        proto.fsync(src, client);
    }

    public void finalizeUpgrade() throws IOException
    {
        proto.finalizeUpgrade();
    }

    public UpgradeStatusReport distributedUpgradeProgress(FSEnums.UpgradeAction action)
                                        throws IOException
    {
        return proto.distributedUpgradeProgress(action);
    }

    /**
     * The two delete overloads stay separate, and each reaches the proxy method with the same
     * parameters; the one-argument form is not routed through the two-argument form.
     */
    public boolean delete(String src, boolean recursive) throws IOException
    {
        return proto.delete(src,recursive);
    }

    public boolean delete(String src) throws IOException
    {
        return proto.delete(src);
    }

    public void create(String src, FsPermission masked, String clientName,
                       boolean overwrite, short replication, long blockSize)
                       throws IOException
    {
        proto.create(src, masked, clientName, overwrite, replication, blockSize);
    }

    public boolean complete(String src, String clientName) throws IOException
    {
        return proto.complete(src, clientName);
    }

    public LocatedBlock append(String src, String holder) throws IOException
    {
        return proto.append(src, holder);
    }

    /**
     * The proxy call takes only src and holder, whereas the version 61 adapter must supply an
     * extra argument to the same call.
     */
    public LocatedBlock addBlock(String src, String holder) throws IOException
    {
        return proto.addBlock(src, holder);
    }

    public void abandonBlock(Block b, String src, String holder) throws IOException
    {
        proto.abandonBlock(b, src, holder);
    }
}
