package com.dalverio.studio.hadoop.client.io;

import java.io.ByteArrayOutputStream;

/**
 * An in-memory {@link HadoopDataOutput}, reusable through {@link #reset()}.
 */
public class HadoopDataOutputBuffer extends HadoopDataOutputStream {

    /**
     * Exposes the backing array. Closing trims it to the written bytes.
     */
    private static class Buffer extends ByteArrayOutputStream {

        private byte[] getData() {
            return buf;
        }

        @Override
        public void close() {
            buf = toByteArray();
        }
    }

    private final Buffer buffer;

    public HadoopDataOutputBuffer() {
        this(new Buffer());
    }

    private HadoopDataOutputBuffer(Buffer buffer) {
        super(buffer);
        this.buffer = buffer;
    }

    /**
     * Returns the backing array; only the first {@link #getLength()} bytes are valid. After
     * {@link #close()} its length is exactly {@link #getLength()}.
     */
    public byte[] getData() {
        return buffer.getData();
    }

    /**
     * @return the number of valid bytes in {@link #getData()}
     */
    public int getLength() {
        return buffer.size();
    }

    /**
     * Empties the buffer for reuse.
     */
    public void reset() {
        buffer.reset();
        written = 0;
    }

    /**
     * @return a copy of the written bytes
     */
    public byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
