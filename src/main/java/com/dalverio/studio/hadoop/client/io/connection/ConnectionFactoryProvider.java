package com.dalverio.studio.hadoop.client.io.connection;

import javax.annotation.CheckForNull;

/**
 * Interface implemented by classes that may provide a {@link ConnectionFactory} implementation
 * for use by other classes.
 *
 */
public interface ConnectionFactoryProvider {
    /**
     * Retrieves an instance of {@link ConnectionFactory} that may be used to create new
     * connection. Users of this method should expect that creating a new connection is expensive.
     * 
     * @return a possibly-null instance of {@link ConnectionFactory} or null
     */
    @CheckForNull
    ConnectionFactory getConnectionFactory();
}
