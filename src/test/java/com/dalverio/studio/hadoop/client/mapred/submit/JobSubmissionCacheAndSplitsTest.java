/*
 * Submits jobs directly through JobSubmission to a local Hadoop 0.20.2 cluster and checks them
 * with Hadoop's own JobClient and FileSystem. startCluster writes ten lines to /in/lines.txt and
 * records each as the "offset<TAB>line" text that a map over byte-offset keys writes back.
 * newSubmission gives each test a map-only job on that file with a one-second completion poll; run
 * submits it and asserts success through the job tracker, and output reads the part files back.
 * The tests differ in distributed cache entries and input format, and each writes to its own
 * output directory.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalverio.studio.hadoop.client.LocalCluster;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapred.JobClient;
import org.apache.hadoop.mapred.RunningJob;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.streaming.PipeMapper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs on a real Hadoop 0.20.2 cluster: distributed cache entries, and InputFormats that are split
 * by reflection (split files of SplitEncoderV19_20).
 */
public class JobSubmissionCacheAndSplitsTest {

    /**
     * The directory is named after the class, so this class gets its own tree under target.
     */
    private static final File DIR = new File("target/" + JobSubmissionCacheAndSplitsTest.class.getSimpleName());
    private static LocalCluster cluster;
    private static FileSystem fs;
    /**
     * Filled once by startCluster; this is what all identity maps together must write, in any
     * split.
     */
    private static final List<String> LINES = new ArrayList<String>();

    /** Not emulated by SplitterFactory, since it declares getSplits itself. */
    public static class NewApiInputFormat extends TextInputFormat {
        /**
         * Delegating unchanged keeps the splits the same as TextInputFormat's, so the output still
         * equals LINES.
         */
        @Override
        public List<org.apache.hadoop.mapreduce.InputSplit> getSplits(JobContext job) throws IOException {
            return super.getSplits(job);
        }
    }

    @BeforeClass
    public static void startCluster() throws IOException {
        cluster = LocalCluster.start(DIR, true, "0.20.2");
        // The file system is the cluster's DFS, so the input and every job's output are read and
        // written on HDFS.
        fs = cluster.dfs.getFileSystem();
        OutputStream out = fs.create(new Path("/in/lines.txt"));
        // Offsets count bytes, and each ASCII line plus its newline is length + 1: line1 sits at
        // 0, line9 at 48, and line10 at 54.
        long offset = 0;
        for (int i = 1; i <= 10; i++) {
            String line = "line" + i;
            out.write((line + "\n").getBytes("UTF-8"));
            LINES.add(offset + "\t" + line);
            offset += line.length() + 1;
        }
        out.close();
    }

    private static JobSubmission newSubmission(String output) throws IOException {
        JobSubmission submission = new JobSubmission();
        submission.addHadoopConfiguration(cluster.siteFile);
        // The job jar is the one that holds PipeMapper, which the cache test's streaming mapper
        // needs on the task side.
        submission.setJarFileByClass(PipeMapper.class);
        submission.setInputPaths("/in/lines.txt");
        submission.setOutputPath(output);
        // With zero reduces, each map's output becomes a part file of its own, which is why output
        // returns a list per part.
        submission.setNumReduceTasks(0);
        submission.getHadoopConfiguration().setInteger(HadoopConfigurationKey.MAPREDUCE_CLIENT_COMPLETION_POLLINTERVAL, 1000);
        return submission;
    }

    /** Submits, waits, and returns the job as the job tracker reports it. */
    private static RunningJob run(JobSubmission submission) throws IOException {
        // The project's JobID is turned into Hadoop's through its string form, so the job tracker
        // can be asked about the same job.
        JobID id = submission.newJobSubmitter().submit();
        RunningJob job = new JobClient(cluster.mr.createJobConf()).getJob(org.apache.hadoop.mapred.JobID.forName(id.toString()));
        assertTrue(id + " failed", job.isSuccessful());
        return job;
    }

    /** Output lines of each part file, trailing tabs of empty values dropped. */
    private static List<List<String>> output(String dir) throws IOException {
        List<List<String>> parts = new ArrayList<List<String>>();
        // The listing also contains entries such as _logs, so only names starting with "part-" are
        // read.
        for (FileStatus status : fs.listStatus(new Path(dir))) {
            if (status.getPath().getName().startsWith("part-")) {
                List<String> lines = new ArrayList<String>();
                BufferedReader in = new BufferedReader(new InputStreamReader(fs.open(status.getPath()), "UTF-8"));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    // Only one trailing tab is dropped: "cached-alpha<TAB>" becomes
                    // "cached-alpha", while "0<TAB>line1" keeps its inner tab.
                    lines.add(line.endsWith("\t") ? line.substring(0, line.length() - 1) : line);
                }
                in.close();
                parts.add(lines);
            }
        }
        return parts;
    }

    /**
     * Returns the file so it can be written and assigned in one step.
     */
    private static File write(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * A streaming job whose mapper reads a FILE entry by its link name, an ARCHIVE entry unpacked
     * where the task tracker lists it, and finds a CLASSPATH entry on its task JVM's class path.
     */
    @Test
    public void streamingMapperReadsCacheEntries() throws IOException {
        // Makes sure DIR exists before the local cache files are written into it.
        DIR.mkdirs();
        File data = write(new File(DIR, "data.txt"), "cached-alpha\ncached-beta\n");
        File cp = write(new File(DIR, "cp.txt"), "on the class path\n");
        File archive = new File(DIR, "archive.zip");
        // The archive holds one entry, inner.txt, which the mapper reads from the folder the
        // archive is unpacked into.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        zip.putNextEntry(new ZipEntry("inner.txt"));
        zip.write("inside-archive\n".getBytes("UTF-8"));
        zip.close();

        JobSubmission submission = newSubmission("/out-cache");
        submission.setInputFormatClassName("org.apache.hadoop.mapred.TextInputFormat");
        submission.setOutputFormatClassName("org.apache.hadoop.mapred.TextOutputFormat");
        submission.setMapperClassName("org.apache.hadoop.streaming.PipeMapper");
        // Old-API formats and PipeMapRunner make the map task run the shell command below as a
        // streaming process.
        submission.getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_MAP_RUNNER_CLASS, "org.apache.hadoop.streaming.PipeMapRunner");
        // The command prints link.txt, then inner.txt from the folder named by
        // mapred_cache_localArchives, and then splits the parent process's command line at NUL and
        // colon characters and keeps the entry ending in cp.txt, which is the class path entry.
        submission.getHadoopConfiguration().setString("stream.map.streamprocessor", URLEncoder.encode(
                "sh -c \"cat link.txt $mapred_cache_localArchives/inner.txt; tr \\\\000: \\\\n\\\\n < /proc/$PPID/cmdline | grep cp.txt$\"", "UTF-8"));
        // Text map output classes match the lines the pipe writes.
        submission.setMapOutputKeyClassName("org.apache.hadoop.io.Text");
        submission.setMapOutputValueClassName("org.apache.hadoop.io.Text");
        // The link name is what the command opens in its working directory.
        submission.addCacheFile("link.txt", data);
        submission.addCacheFile(archive, JobSubmission.CacheFileType.ARCHIVE);
        submission.addCacheFile(cp, JobSubmission.CacheFileType.CLASSPATH);
        run(submission);

        // Only the first part file is read; its four lines are the two data lines, the archive
        // line and the class path entry.
        List<String> lines = output("/out-cache").get(0);
        assertEquals(lines.toString(), 4, lines.size());
        assertEquals("cached-alpha", lines.get(0));
        assertEquals("cached-beta", lines.get(1));
        assertEquals("inside-archive", lines.get(2));
        // The absolute local path of the class path entry varies, so only its ending is compared.
        assertTrue(lines.get(3), lines.get(3).endsWith("/cp.txt"));
    }

    /**
     * NLineInputFormat (split by reflection) with 3 lines per map over 10 lines: 4 maps, each
     * passing its lines through the identity mapper.
     */
    @Test
    public void nLineInputFormatGivesOneMapPerNLines() throws IOException {
        JobSubmission submission = newSubmission("/out-nline");
        submission.setInputFormatClassName("org.apache.hadoop.mapred.lib.NLineInputFormat");
        // Three lines per map over ten lines gives ceil(10 / 3) = 4 maps, holding 3, 3, 3 and 1
        // lines.
        submission.getHadoopConfiguration().setInteger(HadoopConfigurationKey.MAPREDUCE_INPUT_LINEINPUTFORMAT_LINESPERMAP, 3);
        RunningJob job = run(submission);

        assertEquals(4, new JobClient(cluster.mr.createJobConf()).getMapTaskReports(job.getID()).length);
        List<String> all = new ArrayList<String>();
        List<Integer> sizes = new ArrayList<Integer>();
        for (List<String> part : output("/out-nline")) {
            all.addAll(part);
            sizes.add(part.size());
        }
        // Sorting makes the check independent of the order in which part files are listed.
        Collections.sort(sizes);
        assertEquals("[1, 3, 3, 3]", sizes.toString());
        // Lines are spread over four part files, so both sides are sorted before they are
        // compared.
        Collections.sort(all);
        List<String> expected = new ArrayList<String>(LINES);
        Collections.sort(expected);
        assertEquals(expected, all);
    }

    /**
     * A mapreduce-API InputFormat split by reflection; its splits are no mapred.InputSplit.
     */
    @Test
    public void newApiInputFormatSplitByReflection() throws IOException {
        JobSubmission submission = newSubmission("/out-newapi");
        submission.setInputFormatClass(NewApiInputFormat.class);
        // The new mapper API is switched on along with the mapreduce-API input format, so its
        // splits are used with a new-API identity mapper.
        submission.setUseNewMapperAPI(true);
        run(submission);

        // Exactly one part file, holding all ten lines in order, matches the plain TextInputFormat
        // run.
        assertEquals(Collections.singletonList(LINES), output("/out-newapi"));
    }
}
