package com.dalverio.studio.hadoop.client.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.common.data.ObjectWritable;
import com.dalverio.studio.hadoop.client.hdfs.data.FsPermission;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.UTF8;
import org.apache.hadoop.io.WritableUtils;
import org.junit.Test;

/**
 * The client's Writable encodings against Hadoop 0.20.2's own WritableUtils, Text and UTF8, in both
 * directions.
 */
@SuppressWarnings("deprecation")
public class HadoopDataStreamsTest {

    private static final long[] NUMBERS = { 0, 1, -1, 127, 128, -112, -113, 255, 65536, -65536,
            Integer.MAX_VALUE, Integer.MIN_VALUE, 1L << 40, Long.MAX_VALUE, Long.MIN_VALUE };
    private static final String[] STRINGS = { "", "job_201012", "caf\u00e9 \u20ac \u4e2d", "\ud83d\ude00", "a\u0000b" };

    @Test
    public void clientBytesReadByHadoop() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HadoopDataOutputStream out = new HadoopDataOutputStream(bytes);
        for (long n : NUMBERS) {
            out.writeVLong(n);
            out.writeVInt((int) n);
        }
        for (String s : STRINGS) {
            out.writeText(s);
            out.writeString(s);
            assertEquals(UTF8.getBytes(s).length, out.writeUTF8(s));
        }
        out.writeString(null);
        out.writeStringArray(new String[] { "x", null });
        out.writeEnum(TimeUnit.SECONDS);
        out.flush();

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        for (long n : NUMBERS) {
            assertEquals(n, WritableUtils.readVLong(in));
            assertEquals((int) n, WritableUtils.readVInt(in));
        }
        for (String s : STRINGS) {
            assertEquals(s, Text.readString(in));
            assertEquals(s, WritableUtils.readString(in));
            assertEquals(s, UTF8.readString(in));
        }
        assertNull(WritableUtils.readString(in));
        assertArrayEquals(new String[] { "x", null }, WritableUtils.readStringArray(in));
        assertEquals(TimeUnit.SECONDS, WritableUtils.readEnum(in, TimeUnit.class));
        assertEquals(-1, in.read());
    }

    @Test
    public void hadoopBytesReadByClient() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (long n : NUMBERS) {
            WritableUtils.writeVLong(out, n);
            WritableUtils.writeVInt(out, (int) n);
        }
        for (String s : STRINGS) {
            Text.writeString(out, s);
            WritableUtils.writeString(out, s);
            UTF8.writeString(out, s);
        }
        WritableUtils.writeString(out, null);
        WritableUtils.writeStringArray(out, new String[] { "x", "y" });
        WritableUtils.writeEnum(out, TimeUnit.SECONDS);
        out.flush();

        HadoopDataInputStream in = new HadoopDataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        for (long n : NUMBERS) {
            assertEquals(n, in.readVLong());
            assertEquals((int) n, in.readVInt());
        }
        for (String s : STRINGS) {
            assertEquals(s, in.readText());
            assertEquals(s, in.readString());
            assertEquals(s, in.readUTF8());
        }
        assertNull(in.readString());
        assertArrayEquals(new String[] { "x", "y" }, in.readStringArray());
        assertEquals(TimeUnit.SECONDS, in.readEnum(TimeUnit.class));
        assertEquals(-1, in.read());
    }

    /**
     * RPC parameters as Hadoop's ObjectWritable reads them: a String array, and a null value of a
     * class the client maps to a Hadoop class.
     */
    @Test
    public void objectWritablesReadByHadoop() throws IOException {
        HadoopProtocol proto = HadoopVersion.VERSION_0_20_2.getProtocol();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        HadoopDataOutputStream out = new HadoopDataOutputStream(bytes);
        proto.write(out, new ObjectWritable(String[].class, new String[] { "a", "b" }));
        proto.write(out, new ObjectWritable(FsPermission.class, null));
        out.flush();

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        Configuration conf = new Configuration();
        assertArrayEquals(new String[] { "a", "b" }, (String[]) org.apache.hadoop.io.ObjectWritable.readObject(in, conf));
        org.apache.hadoop.io.ObjectWritable value = new org.apache.hadoop.io.ObjectWritable();
        org.apache.hadoop.io.ObjectWritable.readObject(in, value, conf);
        assertSame(org.apache.hadoop.fs.permission.FsPermission.class, value.getDeclaredClass());
        assertNull(value.get());
        assertEquals(-1, in.read());
    }
}
