package com.dalverio.studio.hadoop.client.hdfs.impl;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Hadoop's checksum of block data: a header of the type byte and the number of bytes per checksum,
 * then one sum per chunk of that many bytes. A CRC32 sum is 4 bytes, big-endian; the null type has
 * none. Not thread-safe.
 */
public class DataChecksum {

    public static final int CHECKSUM_NULL = 0;
    public static final int CHECKSUM_CRC32 = 1;

    private final int type;
    private final int bytesPerChecksum;
    private final CRC32 crc = new CRC32();

    public DataChecksum(int type, int bytesPerChecksum) {
        this.type = type;
        this.bytesPerChecksum = bytesPerChecksum;
    }

    /**
     * Reads the header written by {@link #writeHeader(DataOutput)}.
     */
    public static DataChecksum readHeader(DataInput in) throws IOException {
        int type = in.readByte();
        int bytesPerChecksum = in.readInt();
        if (type != CHECKSUM_NULL && type != CHECKSUM_CRC32) {
            throw new IOException("Unknown checksum type " + type);
        }
        return new DataChecksum(type, bytesPerChecksum);
    }

    public void writeHeader(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(bytesPerChecksum);
    }

    public int getBytesPerChecksum() {
        return bytesPerChecksum;
    }

    public int getChecksumSize() {
        return type == CHECKSUM_CRC32 ? 4 : 0;
    }

    /**
     * Writes the sum of one chunk, data[off, off+len), to sum at sumOff.
     */
    public void calculateChunk(byte[] data, int off, int len, byte[] sum, int sumOff) {
        if (type == CHECKSUM_CRC32) {
            int value = crc32(data, off, len);
            for (int i = 0; i < 4; i++) {
                sum[sumOff + i] = (byte) (value >>> (24 - 8 * i));
            }
        }
    }

    /**
     * Checks one chunk against its sum at sumOff; pos is the chunk's position, for the message.
     */
    public void verifyChunk(byte[] data, int off, int len, byte[] sum, int sumOff, long pos)
            throws ChecksumException {
        if (type == CHECKSUM_CRC32) {
            int stored = 0;
            for (int i = 0; i < 4; i++) {
                stored = (stored << 8) | (sum[sumOff + i] & 0xff);
            }
            if (stored != crc32(data, off, len)) {
                throw new ChecksumException("Checksum error at position " + pos, pos);
            }
        }
    }

    private int crc32(byte[] data, int off, int len) {
        crc.reset();
        crc.update(data, off, len);
        return (int) crc.getValue();
    }
}
