/*
 * Adapts a versioned client-protocol proxy to HdfsClientProtocol, and most methods forward their
 * arguments unchanged to the wrapped proxy. Two methods reshape data on the way back. getListing
 * pages through a directory and joins the pages into one array. getStats packs a bare long array
 * into an HdfsStatus. The proxy is handed to the RPCInterfaceAdapter superclass and is also kept
 * here with its versioned type.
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

public class ClientProtocolV61_203Adapter extends RPCInterfaceAdapter
    implements HdfsClientProtocol
{
    /**
     * The same proxy goes to the superclass and into the typed field, so each method below can
     * call it without a cast.
     */
    public ClientProtocolV61_203Adapter(ClientProtocolV61_203 proto) {
        super(proto);
        this.proto = proto;
    }

    /**
     * Like the other pass-through methods, this returns the proxy's result as is, and any
     * IOException from the remote call reaches the caller unchanged.
     */
    @Override
    public LocatedBlocks getBlockLocations(String src, long offset, long length)
        throws IOException
    {
        return proto.getBlockLocations(src, offset, length);
    }

    @Override
    public void create(String src, FsPermission masked, String clientName,
                       boolean overwrite, short replication, long blockSize)
        throws IOException
    {
        proto.create(src, masked, clientName, overwrite, replication, blockSize);
    }

    @Override
    public LocatedBlock append(String src, String clientName)
        throws IOException
    {
        return proto.append(src, clientName);
    }

    @Override
    public boolean setReplication(String src, short replication)
        throws IOException
    {
        return proto.setReplication(src, replication);
    }

    @Override
    public void setPermission(String src, FsPermission permission)
        throws IOException
    {
        proto.setPermission(src, permission);
    }

    @Override
    public void setOwner(String src, String username, String groupname)
        throws IOException
    {
        proto.setOwner(src, username, groupname);
    }

    @Override
    public void abandonBlock(Block b, String src, String holder)
        throws IOException
    {
        proto.abandonBlock(b, src, holder);
    }

    @Override
    public LocatedBlock addBlock(String src, String clientName)
        throws IOException
    {
        return proto.addBlock(src, clientName);
    }
    
    @Override
    public boolean complete(String src, String clientName)
        throws IOException
    {
        return proto.complete(src, clientName);
    }
    
    @Override
    public void reportBadBlocks(LocatedBlock[] blocks) throws IOException {
        proto.reportBadBlocks(blocks);
    }
    
    @Override
    public boolean rename(String src, String dst) throws IOException {
        return proto.rename(src, dst);
    }

    @Override
    public boolean delete(String src) throws IOException {
        return proto.delete(src);
    }

    @Override
    public boolean delete(String src, boolean recursive) throws IOException {
        return proto.delete(src, recursive);
    }

    @Override
    public boolean mkdirs(String src, FsPermission masked) throws IOException {
        return proto.mkdirs(src, masked);
    }

    @Override
    public FileStatus[] getListing(String src) throws IOException {
        // Pages through the listing: each request passes the name of the last entry received so
        // far as a start key, and the reply holds the entries after it plus a count still left. If
        // the server sends 1000 per page, a 2500-entry directory takes three calls: an empty key,
        // then the 1000th name, then the 2000th, stopping when the third page reports 0 remaining.
        DirectoryListing page = null;
        List<FileStatus> ret = new ArrayList<FileStatus>();
        
        do {
            // An empty result list means no page has been fetched yet, so the first request asks
            // from the beginning with an empty start key.
            if (ret.isEmpty()) {
                page = proto.getListing(src, new byte[0]);
                
            }
            else {
                // The last entry's name is encoded to bytes to serve as the start key for the next
                // page.
                ByteBuffer b = SerializerUtils.encode(ret.get(ret.size() - 1).getName());
                byte[] name;
                // The encoded buffer's backing array can be longer than the bytes written; in that
                // case only the first limit bytes are copied, so no trailing slack is sent. For
                // example, a limit of 7 in a capacity of 16 gives a 7-byte key.
                if (b.limit() == b.capacity())
                    name = b.array();
                else {
                    name = new byte[b.limit()];
                    System.arraycopy(b.array(), 0, name, 0, b.limit());
                }
                page = proto.getListing(src, name);
            }
            
            // A missing path gives no listing, returned as null like the unpaged versions do.
            if (page == null) {
                // Returning here also discards any entries gathered from earlier pages.
                return null;
            }
            // Entries are appended in reply order, so the list's last element is the last entry of
            // the most recent non-empty page, which becomes the next start key.
            ret.addAll(Arrays.asList(page.getPartialListing()));
            
        } while (page.getRemainingEntries() > 0);
        
        // The array is sized to the exact count, so an empty directory yields a zero-length array
        // rather than null.
        return ret.toArray(new FileStatus[ret.size()]);
    }

    @Override
    public void renewLease(String clientName) throws IOException {
        proto.renewLease(clientName);
    }

    @Override
    public HdfsStatus getStats() throws IOException {
        long[] stats = proto.getStats();
        // The six leading longs are passed by position. An array shorter than six throws
        // ArrayIndexOutOfBoundsException, and any extra entries are ignored.
        return new HdfsStatus(stats[0], stats[1], stats[2], stats[3], stats[4], stats[5]);
    }
    
    @Override
    public DatanodeInfo[] getDatanodeReport(FSEnums.DatanodeReportType type)
        throws IOException
    {
        return proto.getDatanodeReport(type);
    }
    
    @Override
    public long getPreferredBlockSize(String filename) throws IOException {
        return proto.getPreferredBlockSize(filename);
    }
    
    @Override
    public boolean setSafeMode(FSEnums.SafeModeAction action) throws IOException {
        return proto.setSafeMode(action);
    }
    
    @Override
    public void saveNamespace() throws IOException {
        proto.saveNamespace();
    }

    @Override
    public void refreshNodes() throws IOException {
        proto.refreshNodes();
    }

    @Override
    public void finalizeUpgrade() throws IOException {
        proto.finalizeUpgrade();
    }

    @Override
    public UpgradeStatusReport distributedUpgradeProgress(FSEnums.UpgradeAction action)
        throws IOException
    {
        return proto.distributedUpgradeProgress(action);
    }

    @Override
    public void metaSave(String filename) throws IOException {
        proto.metaSave(filename);
    }

    @Override
    public FileStatus getFileInfo(String src) throws IOException {
        return proto.getFileInfo(src);
    }
    
    @Override
    public ContentSummary getContentSummary(String path) throws IOException {
        return proto.getContentSummary(path);
    }

    @Override
    public void setQuota(String path, long namespaceQuota, long diskspaceQuota)
        throws IOException
    {
        proto.setQuota(path, namespaceQuota, diskspaceQuota);
    }

    @Override
    public void fsync(String src, String client) throws IOException {
        proto.fsync(src, client);
    }
    
    @Override
    public void setTimes(String src, long mtime, long atime) throws IOException
    {
        proto.setTimes(src, mtime, atime);
    }

    /**
     * This is the same object the superclass holds, kept with its versioned type so the delegating
     * calls are checked at compile time.
     */
    private ClientProtocolV61_203 proto;
}
