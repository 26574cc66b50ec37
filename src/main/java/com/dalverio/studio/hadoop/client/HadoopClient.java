package com.dalverio.studio.hadoop.client;

import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactoryProvider;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.Closeable;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Describes a client for a Hadoop cluster.
 */
public class HadoopClient implements Closeable, ConnectionFactoryProvider {
    @Nonnull
    private final HadoopVersion version;
    @CheckForNull
    private final ConnectionFactory factory;
    @Nonnull
    private final HadoopAuthentication authentication;
    
    /**
     * Construct a new {@code HadoopClient}.
     * 
     * @param version
     * @param factory
     * @param authentication
     */
    public HadoopClient(@Nonnull HadoopVersion version,
            @CheckForNull ConnectionFactory factory, 
            @Nonnull HadoopAuthentication authentication) {
        // Checked before calling getProtocol() on it, so a null version fails with this message
        // instead of a bare NullPointerException from that call.
        if (version == null) {
            throw new NullPointerException("No Hadoop version given to client!");
        }
        // Checking the protocol here is what lets getHadoopProtocol() return a non-null value.
        if (version.getProtocol() == null) {
            throw new NullPointerException("No protocol description for Hadoop version " + 
                    version + ". HALP!");
        }
        if (authentication == null) {
            throw new NullPointerException("No Hadoop authentication given to client!");
        }
        this.version = version;
        // The factory may be null; getConnectionFactory() returns it as given, so callers must
        // handle null.
        this.factory = factory;
        this.authentication = authentication;
    }
    
    /**
     * Return the version of Hadoop that this client wants to talk
     * with.
     * 
     * @return
     */
    @Nonnull
    public HadoopVersion getHadoopVersion() {
        return version;
    }
    
    /**
     * Return the {@link HadoopProtocol} that this client wants 
     * to run with.
     * 
     * @return
     */
    @Nonnull
    public HadoopProtocol getHadoopProtocol() {
        return version.getProtocol();
    }

    /**
     * Return the factory used by this client.
     * 
     * @return
     */
    @Override
    @CheckForNull
    public ConnectionFactory getConnectionFactory() {
        return factory;
    }
    
    /**
     * Return the {@link HadoopAuthentication} for this client.
     * 
     * @return
     */
    @Nonnull
    public HadoopAuthentication getAuthentication() {
        return authentication;
    }
    
    @Override
    public void close() {
        // Unimplemented for now.
    }
}
