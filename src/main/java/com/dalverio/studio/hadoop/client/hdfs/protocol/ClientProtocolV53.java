package com.dalverio.studio.hadoop.client.hdfs.protocol;

/**
 * Namenode client protocol at version 53 (Greenplum). Declares the same methods as
 * ClientProtocolV41; only the versionID, 53, differs.
 */
public interface ClientProtocolV53 extends ClientProtocolV41 {

    long versionID = 53L;
}
