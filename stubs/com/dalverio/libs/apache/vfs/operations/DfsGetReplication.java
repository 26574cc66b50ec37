// Stand-in for the sibling library's type of the same name, written from this project's callers.
package com.dalverio.libs.apache.vfs.operations;

import org.apache.commons.vfs.operations.FileOperation;

/**
 * Reads the replication factor of a file on a distributed file system when processed.
 */
public interface DfsGetReplication extends FileOperation {
}
