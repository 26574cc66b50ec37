package com.dalverio.studio.hadoop.client.io.rpc;

import com.dalverio.studio.hadoop.client.io.HadoopDataInputStream;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutputStream;
import com.dalverio.studio.hadoop.client.io.connection.Connection;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.BufferedOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Wraps a Connection in data streams. Not thread-safe: callers must serialize access.
 */
@NotThreadSafe
public class RawConnection implements Flushable, TestableCloseable {

    /**
     * Output buffer size in bytes, which is 4 KiB.
     */
    public static final int DEFAULT_BUFFER_SIZE = 4096;

    private final HadoopProtocol proto;
    private final Connection connection;

    private HadoopDataInputStream input;
    private HadoopDataOutputStream output;

    /**
     * Creates a new instance with a default buffer size of 4KiB.
     *
     * @param proto HadoopProtocol to use
     * @param connection The Connection to use
     */
    public RawConnection(HadoopProtocol proto, Connection connection) {
        this(proto, connection, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Creates a new instance.
     *
     * @param proto HadoopProtocol to use
     * @param connection The Connection to use
     * @param bufferSize The output buffer size to use. 0 disables buffering.
     * Use with care.
     */
    public RawConnection(HadoopProtocol proto, Connection connection, int bufferSize) {
        assert proto != null : "HadoopProtocol was null";
        assert connection != null : "Connection was null";
        this.proto = proto;
        this.connection = connection;
        input = new HadoopDataInputStream(connection.getInputStream());

        OutputStream out = connection.getOutputStream();
        // With buffering, writes stay in memory until flush or close. A size of zero or less
        // writes straight through.
        if (bufferSize > 0) {
            out = new BufferedOutputStream(out, bufferSize);
        }
        output = new HadoopDataOutputStream(out);
    }

    /**
     * Gets the HadoopProtocol in use on the associated Connection.
     *
     * @return The HadoopProtocol in use.
     */
    @Nonnull
    public HadoopProtocol getHadoopProtocol() {
        return proto;
    }

    /**
     * Gets the current HadoopConnection.
     *
     * @return A not-null Connection.
     */
    @Nonnull
    public Connection getConnection() {
        return connection;
    }

    /**
     * Gets the input stream to use.
     *
     * @return The current input stream.
     * @throws NullPointerException The input stream was null. This will for
     * example happen when {@link #close() } was called.
     */
    @Nonnull
    public HadoopDataInputStream getInputStream() {
        // Reads the field once, because close() sets it to null.
        final HadoopDataInputStream local = input;
        if (local == null) {
            throw new NullPointerException("InputStream was null; already closed?");
        }
        return local;
    }

    @Nonnull
    public HadoopDataOutputStream getOutputStream() {
        final HadoopDataOutputStream local = output;
        if (local == null) {
            throw new NullPointerException("OutputStream was null; already closed?");
        }
        return local;
    }

    /**
     * Flushes the connection.
     *
     * @throws IOException Flushing failed (probably because of closed
     * connection)
     */
    public void flush() throws IOException {
        // A null output means close() already ran.
        if (output == null) {
            throw new IOException("Already closed.");
        }
        output.flush();
    }

    /**
     * Closes this connection and the underlying Connection. Does nothing if
     * already closed; afterwards the stream getters throw.
     *
     * @throws IOException Something went wrong during close.
     */
    public void close() throws IOException {
        // A null output marks the connection closed, so a second close returns at once.
        if (output == null) {
            return;
        }
        // The streams are dropped and the Connection is closed even if flushing buffered output
        // fails.
        try {
            output.close();
        } finally {
            input = null;
            output = null;
            connection.close();
        }
    }

    public boolean isClosed() {
        return output == null;
    }

    public String toString() {
        return getHadoopProtocol() + " / " + getConnection();
    }

}
