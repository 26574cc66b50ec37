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
import com.dalverio.studio.hadoop.client.io.rpc.VersionedProtocol;

import java.io.IOException;

/**
 * Namenode client protocol at version 53 (Greenplum). Same methods as version 41.
 */
public interface ClientProtocolV53 extends VersionedProtocol {

    /**
     * RPC compares this together with versionID, so both must equal the server's values exactly.
     */
    public static final String NAME = "org.apache.hadoop.hdfs.protocol.ClientProtocol";
    public static final long versionID = 53L;

    LocatedBlocks getBlockLocations(String src, long offset, long length) throws IOException;

    void create(String src, FsPermission masked, String clientName, boolean overwrite, short replication,
            long blockSize) throws IOException;

    LocatedBlock append(String src, String clientName) throws IOException;

    boolean setReplication(String src, short replication) throws IOException;

    void setPermission(String src, FsPermission permission) throws IOException;

    void setOwner(String src, String username, String groupname) throws IOException;

    void abandonBlock(Block b, String src, String holder) throws IOException;

    LocatedBlock addBlock(String src, String clientName) throws IOException;

    boolean complete(String src, String clientName) throws IOException;

    void reportBadBlocks(LocatedBlock[] blocks) throws IOException;

    boolean rename(String src, String dst) throws IOException;

    boolean delete(String src) throws IOException;

    boolean delete(String src, boolean recursive) throws IOException;

    boolean mkdirs(String src, FsPermission masked) throws IOException;

    FileStatus[] getListing(String src) throws IOException;

    void renewLease(String clientName) throws IOException;

    /**
     * Returns a bare array whose meaning depends on position; the adapter reads six slots.
     */
    long[] getStats() throws IOException;

    DatanodeInfo[] getDatanodeReport(FSEnums.DatanodeReportType type) throws IOException;

    long getPreferredBlockSize(String filename) throws IOException;

    boolean setSafeMode(FSEnums.SafeModeAction action) throws IOException;

    void saveNamespace() throws IOException;

    void refreshNodes() throws IOException;

    void finalizeUpgrade() throws IOException;

    UpgradeStatusReport distributedUpgradeProgress(FSEnums.UpgradeAction action) throws IOException;

    void metaSave(String filename) throws IOException;

    FileStatus getFileInfo(String src) throws IOException;

    ContentSummary getContentSummary(String path) throws IOException;

    void setQuota(String path, long namespaceQuota, long diskspaceQuota) throws IOException;

    void fsync(String src, String client) throws IOException;

    void setTimes(String src, long mtime, long atime) throws IOException;

}
