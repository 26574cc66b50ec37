package com.dalverio.studio.hadoop.client.hdfs.vfsio;

class DFSConstants {
    public static final int SIZE_OF_INTEGER = Integer.SIZE / Byte.SIZE;
    
    /**
     * One minute. The lease checker renews every half of this, about 30 seconds.
     */
    public static final long LEASE_SOFTLIMIT_PERIOD = 60 * 1000;
    /**
     * 60 soft periods, i.e. one hour.
     */
    public static final long LEASE_HARDLIMIT_PERIOD = 60 * LEASE_SOFTLIMIT_PERIOD;
    public static final long LEASE_RECOVER_PERIOD = 10 * 1000; // in ms
    // Length of a packet header.
    public static final int PKT_HEADER_LEN = (4 + /* PacketLength */
        8 + /* offsetInBlock */
        8 + /* seqno */
        1 /* isLastPacketInBlock */);
    
    // Quota constants
    public static final long QUOTA_DONT_SET = Long.MAX_VALUE;
    /**
     * A negative sentinel, distinct from QUOTA_DONT_SET, which is Long.MAX_VALUE.
     */
    public static final long QUOTA_RESET = -1L;
    
    /**
     * Timeouts (in ms)
     */
    public static final int READ_TIMEOUT = 60 * 1000;
    /**
     * Eight minutes.
     */
    public static final int WRITE_TIMEOUT = 8 * 60 * 1000;
    public static final int WRITE_TIMEOUT_EXTENSION = 5 * 1000; //for write pipeline
}
