package com.dalverio.studio.hadoop.client.io.connection;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A bidirectional byte connection, as created by a {@link ConnectionFactory}.
 */
public abstract class Connection implements Closeable {

    private final InputStream in;
    private final OutputStream out;

    protected Connection(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    /**
     * Closes both streams; the output stream is closed even if closing the input fails.
     */
    @Override
    public void close() throws IOException {
        try {
            in.close();
        } finally {
            out.close();
        }
    }
}
