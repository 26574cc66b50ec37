/*
 * Starts an HDFS-only LocalCluster once for the class. It then drives HadoopHdfsClient and its
 * DFSClient through upload, download, ranged read, append and failure cases. Hadoop's FileSystem
 * on the same cluster acts as the independent writer and checker of each file. The client's
 * default block size is lowered so that tens of kilobytes cover several blocks. All tests share
 * one seeded Random, so the bytes each test gets depend on the order the tests run in.
 */
package com.dalverio.studio.hadoop.client.hdfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.LocalCluster;
import com.dalverio.studio.hadoop.client.SimpleHadoopAuthentication;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HDFS data path of HadoopHdfsClient and DFSClient against a real Hadoop 0.20.2 cluster,
 * with a block size of 64 KiB so that small files span several blocks. Hadoop's own FileSystem
 * checks what the client writes and writes what it reads.
 */
public class HadoopHdfsClientTest {

    /**
     * 65536 bytes; with this size a file of 3 * BLOCK + 12345 = 208953 bytes fills three blocks
     * and part of a fourth.
     */
    private static final int BLOCK = 64 * 1024;

    private static LocalCluster cluster;
    private static FileSystem fs;
    private static HadoopHdfsClient client;
    private static File dir;
    private static final Random random = new Random(42);

    @BeforeClass
    public static void start() throws IOException {
        dir = new File("target/" + HadoopHdfsClientTest.class.getSimpleName());
        // Passing false starts HDFS alone, with no MiniMRCluster, and "0.20.2" is the version
        // written into the site file.
        cluster = LocalCluster.start(dir, false, "0.20.2");
        fs = cluster.dfs.getFileSystem();
        URI uri = URI.create(cluster.namenode);
        // The cluster's namenode URI is split into the host and port the client connects to. The
        // user is the JVM's own user name, in group supergroup.
        client = new HadoopHdfsClient(HadoopVersion.VERSION_0_20_2, null,
                new InetSocketAddress(uri.getHost(), uri.getPort()),
                new SimpleHadoopAuthentication(System.getProperty("user.name"), "supergroup"));
        // This is set before any file is written, so the files the client creates below use 64 KiB
        // blocks.
        client.getConfiguration().setDefaultBlockSize(BLOCK);
    }

    private static byte[] bytes(int length) {
        byte[] data = new byte[length];
        random.nextBytes(data);
        return data;
    }

    /**
     * The stream is closed even when reading throws; the same helper serves streams from both
     * Hadoop and the client.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            return IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
    }

    private static byte[] hadoopRead(String path) throws IOException {
        return readAll(fs.open(new Path(path)));
    }

    /**
     * The result holds a's bytes followed by b's; for example, lengths 3 and 2 give 5 bytes, with
     * b starting at index 3.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Four blocks, the last one ending inside a chunk.
     */
    @Test
    public void putFileThenGetFileGivesTheSameBytesAndHadoopReadsThem() throws IOException {
        // 3 * 65536 + 12345 = 208953 bytes.
        byte[] data = bytes(3 * BLOCK + 12345);
        File local = new File(dir, "put.bin");
        FileUtils.writeByteArrayToFile(local, data);
        client.putFile(local, "/put/put.bin");

        File back = new File(dir, "put.back");
        client.getFile("/put/put.bin", back);
        assertArrayEquals(data, FileUtils.readFileToByteArray(back));
        assertArrayEquals(data, hadoopRead("/put/put.bin"));
        // 208953 / 65536 rounds up to 4, so four block locations show that the client used its 64
        // KiB block size.
        assertEquals(4, fs.getFileBlockLocations(fs.getFileStatus(new Path("/put/put.bin")), 0, data.length).length);
    }

    @Test
    public void readsWhatHadoopWroteWholeAndFromAnOffsetInsideTheSecondBlock() throws IOException {
        byte[] data = bytes(2 * BLOCK + 777);
        // Hadoop writes with overwrite on, a 4096-byte buffer, one replica (the cluster has one
        // datanode) and the test's block size.
        OutputStream out = fs.create(new Path("/hadoop/written.bin"), true, 4096, (short) 1, BLOCK);
        out.write(data);
        out.close();

        File back = new File(dir, "written.back");
        client.getFile("/hadoop/written.bin", back);
        assertArrayEquals(data, FileUtils.readFileToByteArray(back));
        // 65536 + 1003 = 66539 lies 1003 bytes into the second block, so open must find that block
        // and skip within it. The expected tail is 131849 - 66539 = 65310 bytes.
        int offset = BLOCK + 1003;
        assertArrayEquals(Arrays.copyOfRange(data, offset, data.length),
                readAll(client.getDFSClient().open("/hadoop/written.bin", offset)));
    }

    /**
     * The append starts inside the last chunk of a partly filled block and runs into a new one.
     */
    @Test
    public void appendAddsToTheEnd() throws IOException {
        DFSClient dfs = client.getDFSClient();
        // 77881 bytes leave the second block holding 12345 bytes.
        byte[] data = bytes(BLOCK + 12345);
        OutputStream out = dfs.create("/append/file.bin", true);
        out.write(data);
        out.close();

        // Of these 66535 bytes, 65536 - 12345 = 53191 complete the second block and the remaining
        // 13344 start a third block.
        byte[] more = bytes(BLOCK + 999);
        out = dfs.append("/append/file.bin");
        out.write(more);
        out.close();
        // Hadoop must read the first bytes followed directly by the appended ones.
        assertArrayEquals(concat(data, more), hadoopRead("/append/file.bin"));
    }

    /**
     * A replica whose data no longer matches its sums must not be read as good data.
     */
    @Test
    public void missingFileOrCorruptReplicaGivesIOException() throws IOException {
        DFSClient dfs = client.getDFSClient();
        try {
            // Fetching a path that does not exist must throw an IOException.
            client.getFile("/missing/file.bin", new File(dir, "missing.back"));
            fail("got a missing file");
        } catch (IOException expected) {
            // expected
        }

        byte[] data = bytes(5000);
        OutputStream out = dfs.create("/corrupt/file.bin", true);
        out.write(data);
        out.close();
        // The file is 5000 bytes, less than one block, so the first located block is its only
        // block.
        long id = dfs.getBlockLocations("/corrupt/file.bin", 0, data.length).getLocatedBlocks().get(0)
                .getBlock().getBlockID();
        File replica = null;
        // LocalCluster pointed test.build.data at dir/data, so the datanode's storage lies there.
        // Only a file named exactly blk_ followed by the ID is taken as the replica.
        for (File f : FileUtils.listFiles(new File(dir, "data"), null, true)) {
            if (f.getName().equals("blk_" + id)) {
                replica = f;
            }
        }
        RandomAccessFile raf = new RandomAccessFile(replica, "rw");
        try {
            // XOR with 0x55 always changes the byte at offset 1000, while the stored checksums
            // still describe the original data.
            raf.seek(1000);
            raf.write(data[1000] ^ 0x55);
        } finally {
            raf.close();
        }
        try {
            // With one replica there is no other copy to read, so the client's read of the damaged
            // data must end in an IOException.
            readAll(dfs.open("/corrupt/file.bin"));
            fail("read a corrupt replica");
        } catch (IOException expected) {
            // expected
        }
    }
}
