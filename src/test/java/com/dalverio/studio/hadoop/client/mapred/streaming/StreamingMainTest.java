/*
 * Runs streaming Main end to end against a local Hadoop 0.20.2 cluster that is started once for
 * the whole class. startCluster builds the cluster, offers a jar holding mapred.Main through the
 * context class loader, opens a mapred client and its HDFS client, and uploads a four-line input
 * file under /in. Each test goes through run, which puts the cluster's site file and --monitor in
 * front of its own arguments, and reads results back with read or the HDFS client. Tests share the
 * cluster and the /in input, but each names its own output directory.
 */
package com.dalverio.studio.hadoop.client.mapred.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.LocalCluster;
import com.dalverio.studio.hadoop.client.SimpleHadoopAuthentication;
import com.dalverio.studio.hadoop.client.hdfs.HadoopHdfsClient;
import com.dalverio.studio.hadoop.client.mapred.HadoopMapredClient;
import com.dalverio.studio.hadoop.client.mapred.JobAdapter;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskType;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * streaming.Main against a real Hadoop 0.20.2 cluster: shell commands as mapper and reducer, with
 * text and SequenceFile output, a map-only job with --cmdenv, and class options that fail before
 * anything is submitted.
 */
public class StreamingMainTest {

    /**
     * Four lines with one repeated, so uniq -c gives a count of 2 for "hello world" and 1 for the
     * other two, while the map-only test expects all four back in file order.
     */
    private static final String INPUT = "hello world\nfoo bar\nhello world\nbaz\n";
    /**
     * Static state is set once by startCluster and read by every test; dir also receives the local
     * copies of job output.
     */
    private static File dir;
    private static LocalCluster cluster;
    private static HadoopMapredClient mapred;
    private static HadoopHdfsClient hdfs;

    @BeforeClass
    public static void startCluster() throws Exception {
        dir = new File("target/" + StreamingMainTest.class.getSimpleName());
        cluster = LocalCluster.start(dir, true, "0.20.2");
        // Main takes its job jar from the jar: URL that holds mapred.Main; here the classes are a
        // directory, so a jar with that class is offered through the context class loader.
        String entry = com.dalverio.studio.hadoop.client.mapred.Main.class.getName().replace('.', '/') + ".class";
        // The jar has a single entry, copied from the compiled class under target/classes, so that
        // file must exist before this runs.
        File jar = new File(dir, "job.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        try {
            out.putNextEntry(new JarEntry(entry));
            out.write(FileUtils.readFileToByteArray(new File("target/classes", entry)));
        } finally {
            out.close();
        }
        // The previous context loader is the parent, so every other class still resolves; nothing
        // resets this loader afterwards.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(
                new URL[] { jar.toURI().toURL() }, Thread.currentThread().getContextClassLoader()));

        // cluster.jobTracker is a host:port string, and the "//" prefix makes URI parse it as an
        // authority: for example "//localhost:9001" yields host localhost and port 9001.
        URI tracker = URI.create("//" + cluster.jobTracker);
        // createUnresolved skips a DNS lookup here, and the authentication uses the current OS
        // user with the group supergroup.
        mapred = new HadoopMapredClient(HadoopVersion.forName("0.20.2"), null,
                InetSocketAddress.createUnresolved(tracker.getHost(), tracker.getPort()),
                new SimpleHadoopAuthentication(System.getProperty("user.name"), "supergroup"));
        hdfs = mapred.getHdfsClient();
        File input = new File(dir, "words.txt");
        FileUtils.writeStringToFile(input, INPUT, "UTF-8");
        // Jobs name the directory /in as input, so this one file is all of their input.
        hdfs.putFile(input, "/in/words.txt");
    }

    /**
     * Three fixed entries lead the array: run("--input", "/in") becomes {--hadoopconf, <site
     * file>, --monitor, --input, /in}.
     */
    private static JobID run(String... args) throws Exception {
        String[] all = new String[args.length + 3];
        all[0] = "--hadoopconf";
        all[1] = cluster.siteFile.getPath();
        all[2] = "--monitor";
        System.arraycopy(args, 0, all, 3, args.length);
        return new Main(all).call();
    }

    private static String read(String path) throws Exception {
        // Slashes become underscores so the copy lands flat in dir, for example
        // "/out-uniq/part-00000" is stored as "_out-uniq_part-00000".
        File local = new File(dir, path.replace('/', '_'));
        hdfs.getFile(path, local);
        return FileUtils.readFileToString(local, "UTF-8");
    }

    @Test
    public void commandMapperAndReducer() throws Exception {
        JobID id = run("--input", "/in", "--output", "/out-uniq", "--mapper", "tr a-z A-Z", "--reducer", "uniq -c");
        assertTrue(mapred.getMapredJob(id).isSuccessful());
        // tr upper-cases each line, the shuffle sorts the lines, uniq -c counts them; each output
        // line is a key with an empty value, so TextOutputFormat ends it with a tab.
        assertEquals("      1 BAZ\t\n      1 FOO BAR\t\n      2 HELLO WORLD\t\n", read("/out-uniq/part-00000"));
    }

    /** The job output key and value classes are Text, as the pipes write them. */
    @Test
    public void sequenceFileOutputOfTextKeysAndValues() throws Exception {
        // cat leaves the case alone, so unlike the first test the counted keys stay lower case.
        JobID id = run("--input", "/in", "--output", "/out-seq", "--mapper", "cat", "--reducer", "uniq -c",
                "--outputformat", "SequenceFileOutputFormat");
        assertTrue(mapred.getMapredJob(id).isSuccessful());
        File local = new File(dir, "out-seq-part");
        hdfs.getFile("/out-seq/part-00000", local);
        Configuration conf = new Configuration();
        // The part file has already been copied to local disk, so it is read through the local
        // file system.
        SequenceFile.Reader reader = new SequenceFile.Reader(FileSystem.getLocal(conf), new Path(local.getAbsolutePath()), conf);
        StringBuilder records = new StringBuilder();
        try {
            assertEquals(Text.class, reader.getKeyClass());
            assertEquals(Text.class, reader.getValueClass());
            Text key = new Text();
            Text value = new Text();
            while (reader.next(key, value)) {
                // Each record is written as key|value; the values are empty, so every line ends in
                // "|".
                records.append(key).append('|').append(value).append('\n');
            }
        } finally {
            reader.close();
        }
        assertEquals("      1 baz|\n      1 foo bar|\n      2 hello world|\n", records.toString());
    }

    @Test
    public void mapOnlyJobSeesCmdenv() throws Exception {
        // NONE makes the job map-only; the mapper prints its input and then $GREETING, which only
        // --cmdenv puts in the task's environment.
        JobID id = run("--input", "/in", "--output", "/out-none", "--reducer", "NONE",
                "--cmdenv", "GREETING=hello-from-cmdenv", "--mapper", "sh -c 'cat; echo $GREETING'");
        JobAdapter job = mapred.getMapredJob(id);
        assertTrue(job.isSuccessful());
        // Held here: the adapter keeps its task list only softly.
        JobAdapter.JobTasks tasks = job.setJobTasks();
        job = mapred.getMapredJob(id);
        // One map and no reduce task: with NONE the job has no reducers.
        assertEquals(1, job.getTaskTypeSummary().get(TaskType.MAP).intValue());
        assertEquals(0, job.getTaskTypeSummary().get(TaskType.REDUCE).intValue());
        // Unsorted map output, written by the map task itself.
        assertEquals("hello world\t\nfoo bar\t\nhello world\t\nbaz\t\nhello-from-cmdenv\t\n", read("/out-none/part-00000"));
    }

    @Test
    public void classOptionsThatDoNotLoadFailBeforeSubmission() throws Exception {
        // The job count taken here is compared at the end to show that no case submitted a job.
        int jobs = mapred.getMapredJobs().length;
        // Each row holds an option, its value and the expected message: the bare input format name
        // comes back qualified with the org.apache.hadoop.mapred package, the dotted output format
        // name is echoed as given, and the combiner and partitioner messages name no class.
        String[][] cases = {
            { "--inputformat", "NoSuchFormat", "Invalid input format specified: org.apache.hadoop.mapred.NoSuchFormat" },
            { "--outputformat", "no.such.Format", "Invalid output format specified: no.such.Format" },
            { "--combiner", "NoSuchCombiner", "Invalid combiner specified." },
            { "--partitioner", "NoSuchPartitioner", "Invalid partitioner specified." },
        };
        for (String[] c : cases) {
            try {
                // /out-never is never written, because every case fails before submission.
                run("--input", "/in", "--output", "/out-never", "--mapper", "cat", c[0], c[1]);
                fail(c[0] + " " + c[1] + " was accepted");
            } catch (HadoopStreamingException e) {
                assertEquals(c[2], e.getMessage());
            }
        }
        assertEquals(jobs, mapred.getMapredJobs().length);
    }
}
