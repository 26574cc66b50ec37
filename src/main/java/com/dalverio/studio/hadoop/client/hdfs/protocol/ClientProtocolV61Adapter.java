/*
 * Implements HdfsClientProtocol on top of a ClientProtocolV61 proxy. Most methods pass their
 * arguments straight through, but three adapt them. addBlock fills in an argument the common
 * interface lacks, and getStats wraps the raw long array in an HdfsStatus. getListing calls the
 * paged listing method in a loop, resuming each request after the last name collected, until a
 * reply reports nothing remaining. The only state is the proxy given at construction, and no call
 * order is required.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.ContentSummary;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.DirectoryListing;
import com.dalverio.studio.hadoop.client.hdfs.data.FSEnums;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;
import com.dalverio.studio.hadoop.client.hdfs.data.FsPermission;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlocks;
import com.dalverio.studio.hadoop.client.hdfs.data.UpgradeStatusReport;
import com.dalverio.studio.hadoop.client.hdfs.impl.HdfsStatus;
import com.dalverio.studio.hadoop.client.io.SerializerUtils;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter for version 61 of HDFS Client Protocol
 */
public class ClientProtocolV61Adapter extends RPCInterfaceAdapter implements HdfsClientProtocol
{

    /**
     * The same object passed to the superclass, kept under its version 61 type so the methods
     * below can call it directly; it is set once and never reassigned.
     */
    private ClientProtocolV61 proto;

    /**
     * Nothing in this class checks proto for null; each method dereferences it directly.
     */
    public ClientProtocolV61Adapter(ClientProtocolV61 proto)
    {
        super(proto);
        this.proto = proto;
    }

    public LocatedBlocks getBlockLocations(String src, long offset, long length)
            throws IOException
    {
        return proto.getBlockLocations(src, offset, length);
    }

    public void create(String src, FsPermission masked, String clientName,
            boolean overwrite, short replication, long blockSize)
            throws IOException
    {
        proto.create(src, masked, clientName, overwrite, replication, blockSize);
    }

    public LocatedBlock append(String src, String clientName)
            throws IOException
    {
        return proto.append(src, clientName);
    }

    public boolean setReplication(String src, short replication)
            throws IOException
    {
        return proto.setReplication(src, replication);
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

    public void abandonBlock(Block b, String src, String holder)
            throws IOException
    {
        proto.abandonBlock(b, src, holder);
    }

    /**
     * ClientProtocolV61's addBlock takes a third DatanodeInfo array that HdfsClientProtocol has no
     * parameter for, so a fresh empty array is passed on every call and no nodes are listed.
     */
    public LocatedBlock addBlock(String src, String clientName)
            throws IOException
    {
        return proto.addBlock(src, clientName, new DatanodeInfo[0]);
    }

    public boolean complete(String src, String clientName) throws IOException
    {
        return proto.complete(src, clientName);
    }

    public void reportBadBlocks(LocatedBlock[] blocks) throws IOException
    {
        proto.reportBadBlocks(blocks);
    }

    public boolean rename(String src, String dst) throws IOException
    {
        return proto.rename(src, dst);
    }

    public boolean delete(String src) throws IOException
    {
        return proto.delete(src);
    }

    public boolean delete(String src, boolean recursive) throws IOException {
        return proto.delete(src, recursive);
    }

    public boolean mkdirs(String src, FsPermission masked) throws IOException
    {
        return proto.mkdirs(src, masked);
    }

    public FileStatus[] getListing(String src) throws IOException
    {   
        // Gathers every page into one array, because HdfsClientProtocol returns a whole listing at
        // once. page is null only until the first call inside the loop.
        DirectoryListing page = null;
        // Holds every entry received so far; while it is empty, the first page has not yet been
        // requested.
        List<FileStatus> ret = new ArrayList<FileStatus>();
        // Fetch the listing page by page, resuming after the last name received
        do {  
            // The first request sends a zero-length start name; each later request sends the name
            // of the last entry appended.
            if (ret.isEmpty())
                page = proto.getListing(src, new byte[0]);
            else
            {
                // The encoded name sits in a ByteBuffer whose backing array may be longer than the
                // encoding, so only bytes 0 up to limit may be sent.
                ByteBuffer b = SerializerUtils.encode(ret.get(ret.size() - 1).getName());
                byte [] name;
                // When the buffer is exactly full, the backing array is used without copying. With
                // limit 5 and capacity 8, for example, the first five bytes go into a new array so
                // the three spare bytes are not sent as part of the name.
                if (b.limit() == b.capacity())
                    name = b.array();
                else
                {
                    name = new byte[b.limit()];
                    System.arraycopy(b.array(), 0, name, 0, b.limit());
                }
                page = proto.getListing(src, name);
            }
            // Entries are appended in the order each page returns them. Paging stops once a reply
            // reports no remaining entries.
            // A missing path gives no listing, returned as null like the unpaged versions do.
            if (page == null) {
                return null;
            }
            // With pages of 3 and then 2 entries and remaining counts of 2 and then 0, the loop
            // runs twice and returns five entries.
            ret.addAll(Arrays.asList(page.getPartialListing()));
        } while (page.getRemainingEntries() > 0);

        // A listing whose only page is empty returns a zero-length array rather than null; null is
        // reserved for a missing path.
        return ret.toArray(new FileStatus[ret.size()]);
    }

    public void renewLease(String clientName) throws IOException
    {
        proto.renewLease(clientName);
    }

    /**
     * The first six entries of the proxy's array are copied in index order; a shorter array throws
     * ArrayIndexOutOfBoundsException, and later entries are ignored.
     */
    public HdfsStatus getStats() throws IOException {
        long[] stats = proto.getStats();
        return new HdfsStatus(stats[0], stats[1],  stats[2], stats[3],stats[4],stats[5]);
    }

    public DatanodeInfo[] getDatanodeReport(FSEnums.DatanodeReportType type) throws IOException {
        return proto.getDatanodeReport(type);
    }

    public long getPreferredBlockSize(String filename) throws IOException {
        return proto.getPreferredBlockSize(filename);
    }

    public boolean setSafeMode(FSEnums.SafeModeAction action) throws IOException {
        return proto.setSafeMode(action);
    }

    public void saveNamespace() throws IOException {
        proto.saveNamespace();
    }

    public void refreshNodes() throws IOException {
        proto.refreshNodes();
    }

    public void finalizeUpgrade() throws IOException {
        proto.finalizeUpgrade();
    }

    public UpgradeStatusReport distributedUpgradeProgress(FSEnums.UpgradeAction action) throws IOException {
        return proto.distributedUpgradeProgress(action);
    }

    public void metaSave(String filename) throws IOException {
        proto.metaSave(filename);
    }

    public FileStatus getFileInfo(String src) throws IOException {
        return proto.getFileInfo(src);
    }

    public ContentSummary getContentSummary(String path) throws IOException {
        return proto.getContentSummary(path);
    }

    public void setQuota(String path, long namespaceQuota,
                              long diskspaceQuota) throws IOException
    {
        proto.setQuota(path, namespaceQuota, diskspaceQuota);
    }

    public void fsync(String src, String client) throws IOException {
        proto.fsync(src, client);
    }

    /**
     * Passed through unchanged, as in the version 53 adapter; neither time value is checked here.
     */
    public void setTimes(String src, long mtime, long atime) throws IOException
    {
        proto.setTimes(src, mtime, atime);
    }
}
