package com.dalverio.studio.hadoop.client.io.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * Base class for classes that can create new Connection objects.
 *
 */
public abstract class ConnectionFactory {
    private static final ConnectionFactory DEFAULT = new SocketConnectionFactory();
    
    static {
        ((SocketConnectionFactory)DEFAULT).setSocketConnectTimeout((int)TimeUnit.SECONDS.toMillis(10));
    }
    
    /**
     * Returns an instance of the default implementation.
     * @return a non-null singleton instance of {@link ConnectionFactory}.
     */
    public static ConnectionFactory getDefault() {
        return DEFAULT;
    }

    /**
     * Returns a new connection from this factory.
     * @param addr the address of the connection
     * @return the new {@link Connection} instance
     * @throws IOException when a connection cannot be established
     */
    public abstract Connection newConnection(SocketAddress addr) throws IOException;

    /**
     * Opens a new connection by name and port
     * @param hostname the hostname
     * @param port the port
     * @return the connection instance
     * @throws IOException upon failure to open the connection
     */
    public Connection newConnection(String hostname, int port) throws IOException {
        SocketAddress addr = new InetSocketAddress(hostname, port);
        return newConnection(addr);
    }
    
    /**
     * Requests a new connection that reads are 'rare' and in bulk.
     * @param hostname the name
     * @param port the port
     */
    public Connection newBlockableConnection(String hostname, int port) throws IOException {
        return newConnection(hostname, port);
    }
}
