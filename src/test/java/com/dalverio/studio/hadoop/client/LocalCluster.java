package com.dalverio.studio.hadoop.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.apache.hadoop.mapred.MiniMRCluster;

/**
 * Launcher of the real host: a local Hadoop cluster (MiniDFSCluster with one datanode and,
 * unless only HDFS is asked for, MiniMRCluster with one task tracker) in this JVM, on ports chosen
 * freely. It writes a Hadoop site file with fs.default.name, mapred.job.tracker and
 * dalverio.client.version that --hadoopconf reads. Like a real cluster's nodes, the job tracker
 * and task tracker find fs.default.name in a core-site.xml of their own, since the client leaves
 * it out of job.xml. Shared by the tests; main() keeps it up until the JVM is stopped.
 */
public class LocalCluster {

    public final MiniDFSCluster dfs;
    public final MiniMRCluster mr;
    public final String namenode;
    public final String jobTracker;
    public final File siteFile;

    private LocalCluster(File dir, boolean mapred, String version) throws IOException {
        dir.mkdirs();
        System.setProperty("test.build.data", new File(dir, "data").getAbsolutePath());
        System.setProperty("hadoop.log.dir", new File(dir, "logs").getAbsolutePath());
        // mapred.local.dir and mapred.system.dir default to ${hadoop.tmp.dir}, /tmp/hadoop-USER
        // otherwise, where every other cluster's task tracker wipes this one's job cache.
        System.setProperty("hadoop.tmp.dir", new File(dir, "tmp").getAbsolutePath());
        Configuration conf = new Configuration();
        conf.setBoolean("dfs.support.append", true);
        dfs = new MiniDFSCluster(conf, 1, true, null);
        namenode = dfs.getFileSystem().getUri().toString();

        Configuration core = new Configuration(false);
        core.set("fs.default.name", namenode);
        File nodeConf = new File(dir, "node-conf");
        nodeConf.mkdirs();
        write(core, new File(nodeConf, "core-site.xml"));
        Thread.currentThread().setContextClassLoader(new URLClassLoader(
                new URL[] { nodeConf.toURI().toURL() }, Thread.currentThread().getContextClassLoader()));
        mr = mapred ? new MiniMRCluster(1, namenode, 1) : null;
        jobTracker = mapred ? mr.createJobConf().get("mapred.job.tracker") : null;

        Configuration site = new Configuration(false);
        site.set("fs.default.name", namenode);
        if (jobTracker != null) {
            site.set("mapred.job.tracker", jobTracker);
        }
        site.set("dalverio.client.version", version);
        siteFile = new File(dir, "hadoop-site.xml");
        write(site, siteFile);
    }

    private static void write(Configuration conf, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            conf.writeXml(out);
        } finally {
            out.close();
        }
    }

    /**
     * Starts HDFS, and MapReduce when mapred is set, under dir, for a server of the given
     * dalverio.client.version.
     */
    public static LocalCluster start(File dir, boolean mapred, String version) throws IOException {
        return new LocalCluster(dir, mapred, version);
    }

    /**
     * Arguments: [directory [version]], by default target/local-cluster and 0.20.2.
     */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "target/local-cluster");
        LocalCluster cluster = start(dir, true, args.length > 1 ? args[1] : "0.20.2");
        System.out.println("Namenode:    " + cluster.namenode);
        System.out.println("Job tracker: " + cluster.jobTracker);
        System.out.println("Site file:   " + cluster.siteFile.getAbsolutePath());
        System.out.println("Running; stop with Ctrl-C.");
        Thread.sleep(Long.MAX_VALUE);
    }
}
