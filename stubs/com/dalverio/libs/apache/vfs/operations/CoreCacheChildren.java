// Stand-in for the sibling library's type of the same name, written from this project's callers.
package com.dalverio.libs.apache.vfs.operations;

import org.apache.commons.vfs.operations.FileOperation;

/**
 * Loads the children of a folder into a cache when processed.
 */
public interface CoreCacheChildren extends FileOperation {

    /**
     * @return the key under which the children are cached
     */
    Object getKey();
}
