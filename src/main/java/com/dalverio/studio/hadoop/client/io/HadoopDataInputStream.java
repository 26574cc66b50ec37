package com.dalverio.studio.hadoop.client.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * A DataInputStream reading Hadoop's encodings (Text, WritableUtils, UTF8); the counterpart of
 * {@link HadoopDataOutputStream}.
 */
public class HadoopDataInputStream extends DataInputStream implements HadoopDataInput {

    public HadoopDataInputStream(InputStream in) {
        super(in);
    }

    /**
     * As Hadoop's Text.readString: a VInt byte count, then the UTF-8 bytes.
     */
    @Nonnull
    @Override
    public String readText() throws IOException {
        byte[] b = new byte[readVInt()];
        readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * As Hadoop's WritableUtils.readStringArray: count -1 gives null.
     */
    @CheckForNull
    @Override
    public String[] readStringArray() throws IOException {
        int len = readInt();
        if (len == -1) {
            return null;
        }
        String[] s = new String[len];
        for (int i = 0; i < len; i++) {
            s[i] = readString();
        }
        return s;
    }

    /**
     * As Hadoop's WritableUtils.readString: byte count -1 gives null.
     */
    @CheckForNull
    @Override
    public String readString() throws IOException {
        int len = readInt();
        if (len == -1) {
            return null;
        }
        byte[] b = new byte[len];
        readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * As Hadoop's UTF8.readString: an unsigned short byte count, then modified UTF-8.
     */
    @Nonnull
    @Override
    public String readUTF8() throws IOException {
        return readUTF();
    }

    /**
     * As Hadoop 0.20's WritableUtils.readVInt: readVLong truncated to int.
     */
    @Override
    public int readVInt() throws IOException {
        return (int) readVLong();
    }

    /**
     * As Hadoop's WritableUtils.readVLong; see {@link HadoopDataOutputStream#writeVLong(long)}.
     */
    @Override
    public long readVLong() throws IOException {
        byte first = readByte();
        if (first >= -112) {
            return first;
        }
        int len = (first < -120) ? -119 - first : -111 - first;
        long i = 0;
        for (int idx = 0; idx < len - 1; idx++) {
            i = (i << 8) | (readByte() & 0xFF);
        }
        return (first < -120) ? (i ^ -1L) : i;
    }

    /**
     * As Hadoop's WritableUtils.readEnum: the constant's name as Text.
     */
    @Nonnull
    @Override
    public <T extends Enum<T>> T readEnum(Class<T> enumClass) throws IOException {
        return Enum.valueOf(enumClass, readText());
    }
}
