package com.dalverio.studio.hadoop.client.io.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.LocalCluster;
import com.dalverio.studio.hadoop.client.SimpleHadoopAuthentication;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.hdfs.HadoopHdfsClient;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;
import com.dalverio.studio.hadoop.client.mapred.JobSubmitter;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.util.VersionInfo;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The 0.20.203 protocol against a real Hadoop 0.20.203.0 cluster, in the hadoop-203 test execution
 * that puts the 0.20.203.0 jars in place of 0.20.2's: HDFS status, a file of two blocks put and got
 * back, the listing of a missing directory, and a job submitted that succeeds.
 */
public class HadoopProtocolV203Test {

    /**
     * Relative to the working directory; it holds the cluster's files and the local copies each
     * test writes.
     */
    private static final File DIR = new File("target/" + HadoopProtocolV203Test.class.getSimpleName());
    private static LocalCluster cluster;

    @BeforeClass
    public static void startCluster() throws IOException {
        assertEquals("0.20.203.0", VersionInfo.getVersion());
        cluster = LocalCluster.start(DIR, true, "0.20.203");
    }

    /**
     * A null factory means plain sockets, the same as proxy type DIRECT.
     */
    private static HadoopHdfsClient newHdfsClient() {
        URI fs = URI.create(cluster.namenode);
        return new HadoopHdfsClient(HadoopVersion.forName("0.20.203"), null,
                InetSocketAddress.createUnresolved(fs.getHost(), fs.getPort()),
                new SimpleHadoopAuthentication(System.getProperty("user.name"), "supergroup"));
    }

    @Test
    public void hdfsStatusPutAndGet() throws IOException {
        HadoopHdfsClient client = newHdfsClient();
        try {
            assertTrue(client.getHdfsStatus().getStorageCapacity() > 0);
            // With 1 MiB blocks, 1536 KiB of data splits into a 1 MiB block and a 512 KiB block,
            // which is the two the count below expects.
            client.getConfiguration().setDefaultBlockSize(1024 * 1024);
            byte[] data = new byte[1536 * 1024];
            new Random(203).nextBytes(data);
            File local = new File(DIR, "two-blocks");
            FileUtils.writeByteArrayToFile(local, data);
            client.putFile(local, "/two-blocks");
            // The range from 0 to data.length covers the whole file, so every block is listed.
            assertEquals(2, client.getDFSClient().getBlockLocations("/two-blocks", 0, data.length)
                    .getLocatedBlocks().size());
            File back = new File(DIR, "two-blocks.back");
            client.getFile("/two-blocks", back);
            assertArrayEquals(data, FileUtils.readFileToByteArray(back));
            // A missing directory has no listing, as with the unpaged versions.
            assertNull(client.getListing("/no-such-dir"));
        } finally {
            client.close();
        }
    }

    @Test
    public void jobSucceeds() throws IOException {
        HadoopHdfsClient client = newHdfsClient();
        try {
            File input = new File(DIR, "job-input");
            // Text input keys each line by its byte offset: "a" starts at 0 and "b" at 2, after
            // "a\n".
            FileUtils.writeStringToFile(input, "a\nb\n", "UTF-8");
            client.putFile(input, "/job-in");

            JobSubmission submission = new JobSubmission();
            submission.addHadoopConfiguration(cluster.siteFile.getPath());
            // Hadoop's own jar: the default identity mapper and reducer come from it.
            submission.setJarFileByClass(JobConf.class);
            submission.setInputPaths("/job-in");
            submission.setOutputPath("/job-out");
            // One reducer gives a single part-00000 holding all records.
            submission.setNumReduceTasks(1);
            // Map and reduce task JVMs of 0.20.203.0 on Java 17 need the export, like this JVM.
            String opts = "-Xmx200m --add-exports java.security.jgss/sun.security.krb5=ALL-UNNAMED";
            submission.getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_MAP_JAVA_OPTS, opts);
            submission.getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_REDUCE_JAVA_OPTS, opts);
            // Polls for completion every 1000 ms, so monitor returns soon after the job ends.
            submission.getHadoopConfiguration().setInteger(
                    HadoopConfigurationKey.MAPREDUCE_CLIENT_COMPLETION_POLLINTERVAL, 1000);
            JobSubmitter submitter = submission.newJobSubmitter();
            try {
                // monitor blocks until the submitted job finishes and returns its final status.
                assertTrue(submitter.monitor(submitter.submit()).isSuccessful());
            } finally {
                submitter.close();
            }

            File output = new File(DIR, "job-output");
            client.getFile("/job-out/part-00000", output);
            // The identity map and reduce pass the offset keys and lines through unchanged, and
            // text output joins each key and value with a tab.
            assertEquals("0\ta\n2\tb\n", FileUtils.readFileToString(output, "UTF-8"));
        } finally {
            client.close();
        }
    }
}
