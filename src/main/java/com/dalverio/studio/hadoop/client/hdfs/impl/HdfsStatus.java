/*
 * Immutable snapshot of cluster storage figures in bytes and of block health counters, built once
 * by one of two constructors and rendered as a readable summary. The three-argument constructor
 * sets all block counters to 0. toString then leaves them out, because its helper appends a
 * counter only when the counter is positive.
 */
package com.dalverio.studio.hadoop.client.hdfs.impl;

import com.dalverio.studio.hadoop.client.hdfs.HdfsUtils;

import javax.annotation.concurrent.Immutable;

@Immutable
public class HdfsStatus {
    private final long storageCapacity;
    private final long storageUsed;
    private final long storageAvailable;
    private final long underReplicatedBlocks;
    private final long corruptReplicaBlocks;
    private final long corruptBlocks;

    public HdfsStatus(long storageCapacity, long storageUsed,
            long storageAvailable) {
        this.storageCapacity = storageCapacity;
        this.storageUsed = storageUsed;
        this.storageAvailable = storageAvailable;
        this.underReplicatedBlocks = 0;
        this.corruptReplicaBlocks = 0;
        this.corruptBlocks = 0;
    }

    /**
     * Counters are stored as given; negative values are kept but, like zeros, are left out of
     * toString.
     */
    public HdfsStatus(long storageCapacity, long storageUsed,
            long storageAvailable, long underReplicatedBlocks,
            long corruptReplicaBlocks, long corruptBlocks) {
        this.storageCapacity = storageCapacity;
        this.storageUsed = storageUsed;
        this.storageAvailable = storageAvailable;
        this.underReplicatedBlocks = underReplicatedBlocks;
        this.corruptReplicaBlocks = corruptReplicaBlocks;
        this.corruptBlocks = corruptBlocks;
    }

    /**
     * 
     * @return The storage capacity in bytes
     */
    public long getStorageCapacity() {
        return storageCapacity;
    }

    /**
     * 
     * @return The space used by DFS in bytes
     */
    public long getStorageUsed() {
        return storageUsed;
    }

    /**
     * 
     * @return The space available for involved storage in bytes
     */
    public long getStorageAvailable() {
        return storageAvailable;
    }

    public long getUnderReplicatedBlocks() {
        return underReplicatedBlocks;
    }

    public long getCorruptReplicaBlocks() {
        return corruptReplicaBlocks;
    }

    public long getCorruptBlocks() {
        return corruptBlocks;
    }

    /**
     * Skips zero and negative values, so a healthy cluster prints no counter suffixes; a positive
     * count of 3 is added as ", 3 under-replicated".
     */
    private void append(StringBuilder buf, String text, long value) {
        if (value > 0) {
            buf.append(", ").append(value).append(text);
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Capacity ");
        // Figures appear as used, then available, then total, each passed through
        // HdfsUtils.toSizeString; with all counters 0 the string ends at "total in system".
        buf.append(HdfsUtils.toSizeString(getStorageUsed())).append(" used, ");
        buf.append(HdfsUtils.toSizeString(getStorageAvailable())).append(" available, ");
        buf.append(HdfsUtils.toSizeString(getStorageCapacity())).append(" total in system");
        append(buf, " under-replicated", getUnderReplicatedBlocks());
        append(buf, " corrupt replicas", getCorruptReplicaBlocks());
        append(buf, " corrupt blocks", getCorruptBlocks());
        return buf.toString();
    }
}
