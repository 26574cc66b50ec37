// Stand-in for the sibling library's type of the same name, written from this project's callers.
package com.dalverio.libs.apache.vfs.operations;

import org.apache.commons.vfs.operations.FileOperation;

/**
 * Reads the owner, group and permissions of a file when processed.
 */
public interface CoreGetPermissions extends FileOperation {
}
