// Stand-in for the sibling library's type of the same name, written from this project's callers.
package com.dalverio.libs.apache.vfs.operations;

import org.apache.commons.vfs.operations.FileOperation;

/**
 * Finds the blocks of a region of a file on a distributed file system. Set the region, call
 * process(), then read the blocks and the block size.
 */
public interface DfsGetBlocks extends FileOperation {

    void setRegion(long offset, long length);

    long getDfsBlockSize();

    DfsBlock[] getDfsBlocks();
}
