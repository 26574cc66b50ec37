package com.dalverio.studio.hadoop.client.io.rpc;

import java.io.IOException;

/**
 * An interface check about a VersionedProtocol interface to ensure
 * that there is a matching Hadoop Version.
 */
public interface VersionedProtocol {

    /**
     * Gets the protocol version of the remote interface identified by interface name.
     * @param intfName The Interface identifier
     * @param clientVersion The version expected
     * @return The remote version.
     * @throws IOException Some I/O error occurred.
     */
    long getProtocolVersion(String intfName, long clientVersion) throws IOException;

}
