/*
 * Wraps an OutputStream and, when debug logging is on, logs each write, flush and close with the
 * stream name and the sizes involved before passing the call to the wrapped stream. It uses the
 * same timestamp format as DebugInputStream, so lines from both directions can be ordered
 * together.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.output.ProxyOutputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Debug class for output streams
 *
 */
public class DebugOutputStream extends ProxyOutputStream {
    private static final Log LOG = LogFactory.getLog(DebugOutputStream.class);
    private final String     name;
    
    static CharSequence timestamp() {
        return DebugInputStream.timestamp();
    }
    
    public DebugOutputStream(OutputStream proxy, String name) {
        super(proxy);
        this.name = name;
    }


    /**
     * Every method here logs before delegating, so a call is recorded even when the wrapped stream
     * throws.
     */
    @Override
    public void close() throws IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name);
        }
        super.close();
    }

    @Override
    public void flush() throws IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name);
        }
        super.flush();
    }

    @Override
    public void write(int b) throws IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name + " (int=" + b + ")");
        }
        super.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name + " (byte[" + b.length + "]");
        }
        super.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (LOG.isDebugEnabled()) {
            // Logs the whole array length next to the slice bounds: a 4096-byte buffer written
            // with off=0 and len=10 logs byte[4096], off=0; len=10.
            LOG.debug(timestamp() + name + " (byte[" + b.length + "], off=" + off + "; len=" + len);
        }
        super.write(b, off, len);
    }

}
