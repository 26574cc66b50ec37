/*
 * Exercises the VfsFileSystemUtils glob, walk and URI helpers on an HDFS tree in a local Hadoop
 * 0.20.2 cluster. startCluster writes six small files under /user/alice, each holding its own
 * relative path, then builds FileSystemOptions from the cluster's site file with the HDFS user set
 * to alice and resolves home at /user/alice. The tests glob and walk relative to home, and paths
 * strips the /user/alice/ prefix so that results compare as short names in the order they are
 * returned.
 */
package com.dalverio.studio.hadoop.client.vfs;

import static org.junit.Assert.assertEquals;

import com.dalverio.studio.hadoop.client.LocalCluster;
import com.dalverio.studio.hadoop.client.config.HadoopConfiguration;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Glob and walk over an hdfs tree on a real Hadoop 0.20.2 MiniDFSCluster, as job input selection
 * uses them, and the URI helpers.
 */
public class VfsFileSystemUtilsTest {

    private static LocalCluster cluster;
    private static FileSystemOptions options;
    private static FileObject home;

    @BeforeClass
    public static void startCluster() throws Exception {
        cluster = LocalCluster.start(new File("target/" + VfsFileSystemUtilsTest.class.getSimpleName()), false, "0.20.2");
        FileSystem fs = cluster.dfs.getFileSystem();
        // The names include a space and a percent sign for URI escaping, an underscore-led _logs
        // folder that must be skipped, and a nested folder for walk.
        for (String name : new String[] { "in/a.txt", "in/b.txt", "in/c d%.txt", "in/sub/e.txt", "in/_logs/history",
                "other/f.txt" }) {
            FSDataOutputStream out = fs.create(new Path("/user/alice/" + name));
            // Each file's content is its own name, so a read-back shows which file was resolved.
            out.write(name.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = new FileInputStream(cluster.siteFile);
        HadoopConfiguration config = new HadoopConfiguration(in);
        in.close();
        // The user is set in the configuration before it is copied into the options, so home
        // resolves as alice.
        config.setString(HadoopConfigurationKey.FS_HDFS_USER, "alice");
        options = new FileSystemOptions();
        HadoopConfigurationUtils.addFileSystemOptions(options, config);
        home = VfsFileSystemManager.getInstance().resolveFile(cluster.namenode + "/user/alice/", options);
    }

    /** Paths below /user/alice of the given files, in order. */
    private static List<String> paths(List<FileObject> files) throws Exception {
        List<String> out = new ArrayList<String>();
        for (FileObject file : files) {
            // getPathDecoded keeps "c d%.txt" unescaped, so it matches the names as they were
            // written.
            out.add(file.getName().getPathDecoded().substring("/user/alice/".length()));
        }
        return out;
    }

    @Test
    public void globThenWalkSelectsJobInput() throws Exception {
        // Only the direct .txt children of in match; in/sub and its file do not.
        assertEquals(Arrays.asList("in/a.txt", "in/b.txt", "in/c d%.txt"),
                paths(VfsFileSystemUtils.glob(home, "in/*.txt")));
        // [a-z]* matches in/sub and other/f.txt but not _logs, because the underscore is outside
        // a-z.
        assertEquals(Arrays.asList("in/a.txt", "in/b.txt", "in/c d%.txt", "in/sub", "other/f.txt"),
                paths(VfsFileSystemUtils.glob(home, "*/[a-z]*")));
        // An absolute pattern with no wildcards is taken from the root, with the space and percent
        // sign used literally.
        assertEquals(Arrays.asList("in/c d%.txt"), paths(VfsFileSystemUtils.glob(home, "/user/alice/in/c d%.txt")));
        // An existing name that starts with an underscore yields nothing, just as a missing name
        // does on the next line, without an exception.
        assertEquals(Arrays.asList(), paths(VfsFileSystemUtils.glob(home, "in/_logs")));
        assertEquals(Arrays.asList(), paths(VfsFileSystemUtils.glob(home, "in/none.txt")));

        List<FileObject> input = new ArrayList<FileObject>();
        // "?n" matches only "in"; walk with PREDICATE_CONTENT appends files only, including the
        // nested e.txt, and leaves out _logs/history.
        for (FileObject root : VfsFileSystemUtils.glob(home, "?n")) {
            VfsFileSystemUtils.walk(input, root, VfsFileSystemUtils.PREDICATE_CONTENT);
        }
        assertEquals(Arrays.asList("in/a.txt", "in/b.txt", "in/c d%.txt", "in/sub/e.txt"), paths(input));
        // PREDICATE_VISIBLE also keeps folders and the walk root itself, but still skips _logs and
        // what lies beneath it.
        assertEquals(Arrays.asList("in", "in/a.txt", "in/b.txt", "in/c d%.txt", "in/sub", "in/sub/e.txt"),
                paths(VfsFileSystemUtils.walk(home.resolveFile("in"), VfsFileSystemUtils.PREDICATE_VISIBLE)));
        // The first data file found from home is in/a.txt.
        assertEquals("in/a.txt", paths(Arrays.asList(VfsFileSystemUtils.getFirstDataFile(home))).get(0));
    }

    @Test
    public void uriStringsResolveBack() throws Exception {
        // in/c* matches a single file, the one with a space and a percent sign in its name.
        FileObject odd = VfsFileSystemUtils.glob(home, "in/c*").get(0);
        String uri = VfsFileSystemUtils.toUriString(odd);
        // In the URI string the space becomes %20 and the percent sign becomes %25.
        assertEquals(cluster.namenode + "/user/alice/in/c%20d%25.txt", uri);
        // Resolving the escaped string gives back the same file, whose content is its unescaped
        // name.
        FileObject again = VfsFileSystemManager.getInstance().resolveFile(uri, options);
        assertEquals("in/c d%.txt", IOUtils.toString(again.getContent().getInputStream(), "UTF-8"));

        // A local file with a space in its name checks toFileObject on the local side.
        File local = new File("target/" + VfsFileSystemUtilsTest.class.getSimpleName(), "local file.txt");
        FileUtils.writeStringToFile(local, "local", "UTF-8");
        assertEquals("local", IOUtils.toString(VfsFileSystemUtils.toFileObject(local).getContent().getInputStream(), "UTF-8"));
    }
}
