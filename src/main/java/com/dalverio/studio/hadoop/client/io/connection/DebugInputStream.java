/*
 * Wraps an InputStream and, when debug logging is on, writes one log line per call naming the
 * stream and, for most calls, the result, while every call still reaches the wrapped stream
 * unchanged. Each line starts with a timestamp in seconds with a millisecond fraction, a format
 * DebugOutputStream reuses.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.ProxyInputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Debug class for input streams
 *
 */
public class DebugInputStream extends ProxyInputStream {
    private static final Log LOG = LogFactory.getLog(DebugInputStream.class);
    private final String     name;

    /**
     * Formats the current time in milliseconds as seconds with a dot before the last three digits
     * and a trailing colon, so 12345 becomes "12.345: ".
     */
    static CharSequence timestamp() {
        StringBuilder buf = new StringBuilder();
        buf.append(System.currentTimeMillis());
        buf.insert(buf.length() - 3, '.');
        buf.append(": ");
        return buf;
    }

    public DebugInputStream(InputStream proxy, String name) {
        super(proxy);
        this.name = name;
    }

    @Override
    public int available() throws IOException {
        int ret = super.available();
        // The isDebugEnabled guard keeps the string building off the read path when debug logging
        // is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name + " =" + ret);
        }
        return ret;
    }

    @Override
    public void close() throws IOException {
        // Logged before delegating, so the close is recorded even if the wrapped stream then
        // throws.
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name);
        }
        super.close();
    }

    @Override
    public synchronized void mark(int limit) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name + " limit=" + limit);
        }
        super.mark(limit);
    }

    @Override
    public boolean markSupported() {
        boolean ret = super.markSupported();
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name + " =" + ret);
        }
        return ret;
    }

    @Override
    public int read() throws IOException {
        // Read first and logged after, so the line shows the byte value, or -1 at end of stream.
        int ret = super.read();
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name + " =" + ret);
        }
        return ret;
    }

    @Override
    public int read(byte[] bts) throws IOException {
        int ret = super.read(bts);
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name + " =" + ret);
        }
        return ret;
    }

    @Override
    public int read(byte[] bts, int off, int len) throws IOException {
        // The logged value is the count actually read, or -1 at end, not the requested len.
        int ret = super.read(bts, off, len);
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name + " =" + ret);
        }
        return ret;
    }

    @Override
    public synchronized void reset() throws IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name);
        }
        super.reset();
    }

    @Override
    public long skip(long ln) throws IOException {
        // Only the requested count is logged, because logging happens before delegating; the
        // number actually skipped is returned but not recorded.
        if (LOG.isDebugEnabled()) {
            LOG.debug(timestamp() + name + " (" + ln + ")");
        }
        return super.skip(ln);
    }

}
