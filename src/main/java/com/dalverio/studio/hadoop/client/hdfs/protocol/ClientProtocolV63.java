/*
 * Version 63 of the client protocol, adding no methods to version 61.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

public interface ClientProtocolV63 extends ClientProtocolV61 {

    long versionID = 63L;
}
