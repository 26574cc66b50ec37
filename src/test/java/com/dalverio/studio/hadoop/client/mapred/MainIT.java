/*
 * Starts a Hadoop 0.20.2 cluster, uploads two small text files over HDFS, and runs Main in a child
 * JVM from the packaged jar. While Main runs, its standard output is read line by line; the first
 * progress line gives the job ID, which is used to download the submitted job.xml before the job
 * tracker removes it. After Main exits, the test checks its printed submission, its progress
 * lines, the -D settings in job.xml, and the job's output file.
 */
package com.dalverio.studio.hadoop.client.mapred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.LocalCluster;
import com.dalverio.studio.hadoop.client.SimpleHadoopAuthentication;
import com.dalverio.studio.hadoop.client.hdfs.HadoopHdfsClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapred.JobClient;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Main run as its users run it, from the packaged jar and target/lib, against a real Hadoop
 * 0.20.2 cluster: the identity job over two files with one reduce.
 */
public class MainIT {

    private static final File DIR = new File("target/" + MainIT.class.getSimpleName());

    private static LocalCluster cluster;
    private static HadoopHdfsClient hdfs;

    @BeforeClass
    public static void startCluster() throws Exception {
        cluster = LocalCluster.start(DIR, true, "0.20.2");
        URI fs = URI.create(cluster.namenode);
        hdfs = new HadoopHdfsClient(HadoopVersion.forName("0.20.2"), null,
                InetSocketAddress.createUnresolved(fs.getHost(), fs.getPort()),
                new SimpleHadoopAuthentication(System.getProperty("user.name"), "supergroup"));
    }

    private static void put(String name, String text) throws Exception {
        File file = new File(DIR, name);
        FileUtils.writeStringToFile(file, text, "UTF-8");
        // Each file goes under /in, the directory later passed as the job's input.
        hdfs.putFile(file, "/in/" + name);
    }

    private static String get(String path) throws Exception {
        // Only the path's last name is kept, so job.xml lands at DIR/job.xml, where it is loaded
        // as a Configuration.
        File file = new File(DIR, new File(path).getName());
        hdfs.getFile(path, file);
        return FileUtils.readFileToString(file, "UTF-8");
    }

    @Test
    public void identityJobOverTwoFiles() throws Exception {
        put("a.txt", "hello world\nsecond line\n");
        put("b.txt", "third line\nfourth\nfifth line here\n");
        File[] jars = new File("target").listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("hadoop-client-") && name.endsWith(".jar");
            }
        });
        // Exactly one packaged jar must exist, so the command line below is unambiguous.
        assertEquals(1, jars.length);
        ProcessBuilder pb = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", jars[0].getPath() + File.pathSeparator + "target/lib/*", Main.class.getName(),
                "--hadoopconf", cluster.siteFile.getPath(), "--input", "/in", "--output", "/out",
                "--monitor", "--verbose",
                "-D", "mapred.reduce.tasks=1", "-D", "a=b=c", "-D", "x=", "-D", "flag");
        // Standard error goes to a file so that only standard output is read here and the error
        // pipe cannot fill and block Main.
        pb.redirectError(new File(DIR, "main.err"));
        Process p = pb.start();
        String systemDir = new JobClient(cluster.mr.createJobConf()).getSystemDir().toUri().getPath();
        StringBuilder out = new StringBuilder();
        List<String> monitor = new ArrayList<String>();
        Configuration jobXml = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                out.append(line).append('\n');
                // In these lines the second space-separated token is the job ID.
                if (line.startsWith("Job job_")) {
                    monitor.add(line);
                    if (jobXml == null) {
                        // Printed after submitJob; the job tracker removes the job dir at the end.
                        String text = get(systemDir + "/" + line.split(" ")[1] + "/job.xml");
                        assertTrue(text, text.matches("(?s).*<name>x</name>\\s*<value></value>.*"));
                        jobXml = new Configuration(false);
                        jobXml.addResource(new File(DIR, "job.xml").toURI().toURL());
                    }
                    // A final state ends the reading, after which Main must exit.
                    if (line.matches(".*: (SUCCEEDED|FAILED|KILLED);.*")) {
                        break;
                    }
                }
            }
            // The job is complete: Main must end now, leaving no thread behind.
            assertTrue(out.toString(), p.waitFor(60, TimeUnit.SECONDS));
            assertEquals(out.toString(), 0, p.exitValue());
        } finally {
            // Kills the child JVM on every path, including a failed assertion.
            p.destroy();
        }

        // --verbose prints the submission, -D values included, before it is submitted.
        assertTrue(out.toString(), out.toString().startsWith("JobSubmission:\n"));
        assertTrue(out.toString(), out.toString().contains("\n    a = b=c\n"));
        // -D splits at the first '=', an empty value stays empty, a bare name is "true".
        assertNotNull(out.toString(), jobXml);
        assertEquals("b=c", jobXml.get("a"));
        assertEquals("true", jobXml.get("flag"));
        assertEquals("1", jobXml.get("mapred.reduce.tasks"));

        // A progress line per poll until the job completes, then Main ends.
        assertTrue(out.toString(), monitor.size() > 1);
        for (String line : monitor) {
            // Every progress line must match this pattern, so a FAILED or KILLED line fails the
            // test.
            assertTrue(line, line.matches("Job job_\\d+_\\d+ \\(hadoop-\\.\\.\\.\\): (PREP|RUNNING|SUCCEEDED); map=[\\d.]+%; reduce=[\\d.]+%"));
        }
        assertTrue(out.toString(), monitor.get(monitor.size() - 1).endsWith(": SUCCEEDED; map=100%; reduce=100%"));

        // The identity job's lines, byte offset TAB line, sorted by offset in one reduce.
        List<String> lines = new ArrayList<String>(Arrays.asList(get("/out/part-00000").split("\n")));
        Collections.sort(lines);
        assertEquals(Arrays.asList("0\thello world", "0\tthird line", "11\tfourth", "12\tsecond line",
                "18\tfifth line here"), lines);
    }
}
