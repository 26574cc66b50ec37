package com.dalverio.studio.hadoop.client.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * A DataOutputStream writing Hadoop's encodings (Text, WritableUtils, UTF8).
 */
public class HadoopDataOutputStream extends DataOutputStream implements HadoopDataOutput {

    public HadoopDataOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * As Hadoop's Text.writeString: a VInt byte count, then the UTF-8 bytes.
     */
    @Override
    public void writeText(@Nonnull String str) throws IOException {
        byte[] b = str.getBytes(StandardCharsets.UTF_8);
        writeVInt(b.length);
        write(b);
    }

    /**
     * As Hadoop's WritableUtils.writeStringArray: an int count, then each String; a null array is
     * written as count -1.
     */
    @Override
    public void writeStringArray(@CheckForNull String[] str) throws IOException {
        if (str == null) {
            writeInt(-1);
            return;
        }
        writeInt(str.length);
        for (String s : str) {
            writeString(s);
        }
    }

    /**
     * As Hadoop's WritableUtils.writeString: an int byte count (-1 for null), then the UTF-8 bytes.
     */
    @Override
    public void writeString(@CheckForNull String str) throws IOException {
        if (str == null) {
            writeInt(-1);
            return;
        }
        byte[] b = str.getBytes(StandardCharsets.UTF_8);
        writeInt(b.length);
        write(b);
    }

    /**
     * As Hadoop's UTF8.writeString: an unsigned short byte count, then modified UTF-8 (the same
     * bytes as writeUTF).
     *
     * @return the byte count, without the two length bytes
     */
    @Override
    public int writeUTF8(@Nonnull String s) throws IOException {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            len += (c >= 0x0001 && c <= 0x007F) ? 1 : (c > 0x07FF ? 3 : 2);
        }
        writeUTF(s);
        return len;
    }

    @Override
    public void writeVInt(int val) throws IOException {
        writeVLong(val);
    }

    /**
     * As Hadoop's WritableUtils.writeVLong: -112..127 in one byte; otherwise a byte giving sign and
     * length, then the magnitude (one's complement if negative) big-endian in 1 to 8 bytes.
     */
    @Override
    public void writeVLong(long i) throws IOException {
        if (i >= -112 && i <= 127) {
            writeByte((byte) i);
            return;
        }
        int len = -112;
        if (i < 0) {
            i ^= -1L;
            len = -120;
        }
        for (long tmp = i; tmp != 0; tmp >>= 8) {
            len--;
        }
        writeByte((byte) len);
        len = (len < -120) ? -(len + 120) : -(len + 112);
        for (int idx = len; idx != 0; idx--) {
            writeByte((byte) (i >> ((idx - 1) * 8)));
        }
    }

    /**
     * As Hadoop's WritableUtils.writeEnum: the constant's name as Text.
     */
    @Override
    public void writeEnum(@Nonnull Enum<?> value) throws IOException {
        writeText(value.name());
    }
}
