// Stand-in for the sibling library's type of the same name, written from this project's callers.
package com.dalverio.libs.apache.vfs.operations;

import java.util.Arrays;

/**
 * One block of a file: its byte range and the hosts that hold it.
 */
public class DfsBlock {

    private final long offset;
    private final long length;
    private final String[] locations;

    public DfsBlock(long offset, long length, String[] locations) {
        this.offset = offset;
        this.length = length;
        this.locations = locations;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    /**
     * @return the host names holding this block
     */
    public String[] getLocations() {
        return locations;
    }

    @Override
    public String toString() {
        return "DfsBlock[offset=" + offset + ", length=" + length + ", locations=" + Arrays.toString(locations) + "]";
    }
}
