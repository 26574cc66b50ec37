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
 * Namenode client protocol at version 40. Over version 35 it adds append and setTimes, and its
 * setQuota takes a separate disk space limit. The name moves to the hdfs.protocol package.
 */
public interface ClientProtocolV40 extends VersionedProtocol {
  /**
   * RPC compares this together with NAME, so both must equal the server's values exactly.
   */
  public static final long versionID = 40L;
  final static public String NAME = "org.apache.hadoop.hdfs.protocol.ClientProtocol";
  
  ///////////////////////////////////////
  // File contents
  ///////////////////////////////////////
  /**
   * Get locations of the blocks of the specified file within the specified range.
   * DataNode locations for each block are sorted by
   * the proximity to the client.
   * <p>
   * Return {@link LocatedBlocks} which contains
   * file length, blocks and their locations.
   * DataNode locations for each block are sorted by
   * the distance to the client's address.
   * <p>
   * The client will then have to contact
   * one of the indicated datanodes to obtain the actual data.
   * 
   * @param src file name
   * @param offset range start offset
   * @param length range length
   * @return file length and array of blocks with their locations
   * @throws IOException
   *
   *
   * The locations of a block are sorted by
   *   the distance to the client's address.
   */
  LocatedBlocks getBlockLocations(String src, long offset, long length
      ) throws IOException;
  
  /**
   * Create a new file entry in the namespace.
   * <p>
   * This will create an empty file specified by the source path.
   * The path should reflect a full path originated at the root.
   * The name-node does not have a notion of "current" directory for a client.
   * <p>
   * Once created, the file is visible and available for read to other clients.
   * Although, other clients cannot {@link #delete(String)}, re-create or
   * {@link #rename(String, String)} the file.
   * <p>
   * The caller specifies the following file parameters:
   * <br> <code>path</code> - The path to the file.
   * <br> <code>masked</code> - The permissions mask for the file.
   * <br> <code>clientName</code> - The interface identifier uniquely identifies
   * the client (computer) and the interface (process) within the client.
   * <br> <code>overwrite</code> - if true writing a new file over
   * an old one is allowed.
   * <br> <code>replication</code> - block replication factor
   * <br> <code>blockSize</code> - maximum block size
   * 
   * @throws AccessControlException if the operation is not permitted.
   * @throws IOException 
   * if the filename is already being created ("already being created")
   * if the filename is already being opened for write ("Duplicate file")
   * if the filename is already being created ("parent path is file")
   */
  void create(String src, FsPermission masked, String clientName, 
             boolean overwrite,
             short replication,
             long blockSize
             ) throws IOException;

  /**
   * Append to an existing file for append. 
   * <p>
   * The opened file will have write permissions of the file. 
   * @throws IOException 
   * 
   */
  LocatedBlock append(String src, String clientName) throws IOException;
  
  /**
   * Set the replication for an existing file.
   * 
   * @see ClientProtocolV35#setReplication(String, short)
   * @param src a directory or a file.
   * @param replication new replication
   * @return true if successful;
   * 		 false if file does not exist or is a directory
   * @throws AccessControlException if permission to set the file replication
   *         is denied
   * @throws IOException
   */
  boolean setReplication(String src, short replication
      ) throws IOException;
  
  /**
   * Set permissions for an existing file/directory.
   * @throws FileNotFoundException If file <code>src</code> is not found
   */
  void setPermission(String src, FsPermission permission
      ) throws IOException;
  
  /**
   * Set Ownership for an existing file/directory.
   * @throws FileNotFoundException If file <code>src</code> is not found
   */
  void setOwner(String src, String username, String groupname
      ) throws IOException;
  
  /**
   * The client can give up on a block by calling abandonBlock().
   * The client can then either obtain a new block, or complete or abandon the
   * file.
   * 
   * @throws FileNotFoundException file <code>src</code> is not found
   */
  void abandonBlock(Block b, String src, String holder
      ) throws IOException;
  
  /**
   * A client that wants to write an additional block to the 
   * indicated filename (which must currently be open for writing)
   * should call addBlock().
   *
   * addBlock() allocates a new block and datanodes the block data
   * should be replicated to.
   * 
   * addBlock() also commits the previous block by reporting
   * to the name-node the actual generation stamp and the length
   * of the block that the client has transmitted to data-nodes.
   *
   * @return LocatedBlock allocated block information.
   * @throws IOException
   */
  LocatedBlock addBlock(String src, String clientName
      ) throws IOException;

  /**
   * The client is done writing data to the given filename, and would 
   * like to complete it.  
   * 
   * The function returns whether the file has been closed successfully.
   * If the function returns false, the caller should try again.
   * 
   * close() also commits the last block of file by reporting
   * to the name-node the actual generation stamp and the length
   * of the block that the client has transmitted to data-nodes.
   * 
   * A call to complete() will not return true until all the file's
   * blocks have been replicated the minimum number of times.  Thus,
   * DataNode failures may cause a client to call complete() several
   * times before succeeding.
   */
  boolean complete(String src, String clientName
      ) throws IOException;

  /**
   * The client wants to report corrupted blocks (blocks with specified
   * locations on datanodes).
   * @param blocks Array of located blocks to report
   */
  void reportBadBlocks(LocatedBlock[] blocks) throws IOException;
  
  ///////////////////////////////////////
  // Namespace management
  ///////////////////////////////////////
  /**
   * Rename an item in the file system namespace.
   * @param src existing file or directory name.
   * @param dst new name.
   * @return true if successful, or false if the old name does not exist
   * or if the new name already belongs to the namespace.
   * @throws IOException if the new name is invalid.
   * @throws QuotaExceededException if the operation would violate 
   * any quota restriction
   */
  boolean rename(String src, String dst) throws IOException;
  
  /**
   * Delete the given file or directory from the file system.
   */
  boolean delete(String src) throws IOException;
  
  /**
   * Delete the given file or directory from the file system.
   * @param src existing name.
   * @return true only if the existing file or directory was actually removed
   *    from the file system. 
   */
  boolean delete(String src, boolean recursive) throws IOException;
  
  /**
   * Create all the necessary directories
   */
  boolean mkdirs(String src, FsPermission masked) throws IOException;

  /**
   * Get a listing of the indicated directory
   * 
   * @param src the directory name
   * @return the entries of the directory
   */
  FileStatus[] getListing(String src) throws IOException;

  ///////////////////////////////////////
  // System issues and management
  ///////////////////////////////////////
  
  /**
   * Client programs can cause stateful changes in the NameNode
   * that affect other clients.  A client may obtain a file and 
   * neither abandon nor complete it.  A client might hold a series
   * of locks that prevent other clients from proceeding.
   * Clearly, it would be bad if a client held a bunch of locks
   * that it never gave up.  This can happen easily if the client 
   * dies unexpectedly.
   * <p>
   * So, the NameNode will revoke the locks and live file-creates
   * for clients that it thinks have died.  A client tells the
   * NameNode that it is still alive by periodically calling
   * renewLease().  If a certain amount of time passes since
   * the last call to renewLease(), the NameNode assumes the
   * client has died.
   */
  void renewLease(String clientName) throws IOException;

  /**
   * Returns a bare array whose meaning depends on position. Callers must check its length before
   * indexing, as the version 35 adapter reads three fixed slots.
   */
  public long[] getStats() throws IOException;

  /**
   * Get a report on the system's current datanodes.
   * One DatanodeInfo object is returned for each DataNode.
   * Return live datanodes if type is LIVE; dead datanodes if type is DEAD;
   * otherwise all datanodes if type is ALL.
   */
  public DatanodeInfo[] getDatanodeReport(FSEnums.DatanodeReportType type)
      throws IOException;

  /**
   * Get the block size for the given file.
   * @param filename The name of the file
   * @return The number of bytes in each block
   * @throws IOException
   */
  public long getPreferredBlockSize(String filename) throws IOException;
    
  /**
   * Enter, leave or get safe mode.
   *  
   *
   *
   * @param action One of SafeModeAction.ENTER,
   * SafeModeAction.LEAVE and SafeModeAction.GET 
   */
  public boolean setSafeMode(FSEnums.SafeModeAction action) throws IOException;

  /**
   * Tells the namenode to reread the hosts and exclude files. 
   * @throws IOException
   */
  public void refreshNodes() throws IOException;  

  /**
   * Nothing is returned, so a failure surfaces only as IOException.
   */
  public void finalizeUpgrade() throws IOException;

  /**
   * Per the version 35 description, this may return null when no upgrade is in progress, so
   * callers must check for null before reading the report.
   */
  public UpgradeStatusReport distributedUpgradeProgress(FSEnums.UpgradeAction action
      ) throws IOException;

  /**
   * Dumps namenode data structures into specified file. If file
   * already exists, then append.
   */
  void metaSave(String filename) throws IOException;

  /**
   * Get the file info for a specific file or directory.
   * @param src The string representation of the path to the file
   * @return object containing information 
   */
  public FileStatus getFileInfo(String src)  throws IOException;

  /**
   * Get {@link ContentSummary} rooted at the specified directory.
   * @param path The string representation of the path
   */
  ContentSummary getContentSummary(String path) throws IOException;

  /**
   * Set the quota for a directory.
   * @param path  The string representation of the path to the directory
   * @param namespaceQuota Limit on the number of names in the tree rooted 
   *                       at the directory
   * @param diskspaceQuota Limit on disk space occupied all the files under
   *                       this directory. 
   * 
   * @throws FileNotFoundException if the path is not found
   * @throws QuotaExceededException if the directory tree size is 
   *                                greater than the given quota
   */
  void setQuota(String path, long namespaceQuota, long diskspaceQuota) 
                       throws IOException;

  /**
   * Write all metadata for this file into persistent storage.
   * The file must be currently open for writing.
   * @param src The string representation of the path
   * @param client The string representation of the client
   * @throws IOException
   */
  public void fsync(String src, String client) throws IOException;

  /**
   * Set the access and modification times of a file.
   * @param src The string representation of the path
   * @param mtime  The number of milliseconds since Jan 1, 1970.
   *               Setting mtime to -1 means that modification time should not be set
   *               by this call.
   * @param atime  The number of milliseconds since Jan 1, 1970.
   *               Setting atime to -1 means that access time should not be set
   *               by this call.
   */
  public void setTimes(String src, long mtime, long atime) throws IOException;
}
