/*
 * Gives Commons VFS random-access reads over an HDFS file whose input stream can only be opened at
 * an offset and then read forward. The file pointer is kept here rather than asked of the stream.
 * The DataInputStream handed out wraps the raw stream and adds every byte read or skipped to that
 * pointer.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.vfs.provider.AbstractRandomAccessStreamContent;
import org.apache.commons.vfs.util.RandomAccessMode;

/**
 * Read-only random access to an HDFS file. The stream is opened lazily at the file pointer, and a
 * seek closes it, so the next read opens it again at the new position.
 */
class HdfsRandomAccessContent extends AbstractRandomAccessStreamContent {

    private final HdfsFileObject file;
    private long filePointer;
    private InputStream stream;
    /**
     * Null while no stream is open.
     */
    private DataInputStream in;

    HdfsRandomAccessContent(HdfsFileObject file, RandomAccessMode mode) {
        super(mode);
        this.file = file;
    }

    @Override
    public long getFilePointer() {
        return filePointer;
    }

    @Override
    public void seek(long pos) throws IOException {
        // After reading 10 bytes from 0 the pointer is 10, so seek(10) keeps reading from the same
        // stream.
        if (pos != filePointer) {
            close();
            filePointer = pos;
        }
    }

    @Override
    public long length() throws IOException {
        return file.getContent().getSize();
    }

    /**
     * Counts what is read or skipped into the file pointer; closing it closes this content.
     */
    @Override
    protected DataInputStream getDataInputStream() throws IOException {
        if (in == null) {
            // The stream opens at the pointer, so after seek(4096), readInt reads bytes 4096 to
            // 4099 and leaves the pointer at 4100.
            stream = file.getInputStream(filePointer);
            in = new DataInputStream(new FilterInputStream(stream) {
                @Override
                public int read() throws IOException {
                    int b = super.read();
                    if (b >= 0) {
                        filePointer++;
                    }
                    return b;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n > 0) {
                        filePointer += n;
                    }
                    return n;
                }

                @Override
                public long skip(long n) throws IOException {
                    long skipped = super.skip(n);
                    // skip may pass over fewer than n bytes, so only the count actually skipped is
                    // added.
                    filePointer += skipped;
                    return skipped;
                }

                @Override
                public void close() throws IOException {
                    // Routes through the outer close so that in is cleared and the next read opens
                    // a new stream.
                    HdfsRandomAccessContent.this.close();
                }
            });
        }
        return in;
    }

    @Override
    public void close() throws IOException {
        // in is cleared before stream.close, so even a close that throws leaves the next read to
        // reopen the stream.
        if (in != null) {
            in = null;
            stream.close();
        }
    }
}
