/*
 * Parses -o options through a small subclass of VfsFileSystemOptionsParser and reads the results
 * back from the HDFS config builder. Command declares the single -o option, and its parse splits
 * each value at '=' and turns the pairs into file system options for the given hdfs URI through
 * the shared VfsFileSystemManager. One test shows that a version can be named by its constant or
 * by its descriptive text, and that username and group combine into one authentication. The other
 * checks the usage errors for an unknown version and for an option with no setter.
 */
package com.dalverio.studio.hadoop.client.vfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.SimpleHadoopAuthentication;
import com.dalverio.studio.hadoop.client.hdfs.vfs.HdfsFileSystemConfigBuilder;

import java.net.URI;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.apache.commons.vfs.FileSystemOptions;
import org.junit.Test;

/**
 * A command line of -o name=value options turned into HdfsFileSystemConfigBuilder values through
 * the shared manager, as a subclass of the parser does it.
 */
public class VfsFileSystemOptionsParserTest {

    /**
     * The shared builder singleton is used only to read the parsed values back.
     */
    private static final HdfsFileSystemConfigBuilder HDFS = HdfsFileSystemConfigBuilder.getInstance();

    private static class Command extends VfsFileSystemOptionsParser {
        @Override
        protected Options newOptions() {
            Options options = new Options();
            options.addOption("o", true, "file system option name=value");
            return options;
        }

        /**
         * newCommandLine parses with the options from newOptions, and the -o values are handed
         * over with '=' as the name/value separator.
         */
        FileSystemOptions parse(String uri, String... args) throws Exception {
            CommandLine cmd = newCommandLine(args);
            return newFileSystemOptions(VfsFileSystemManager.getInstance(), new URI(uri),
                    toFileSystemOptions(cmd.getOptionValues("o"), '='));
        }
    }

    @Test
    public void optionsSetHdfsBuilderValues() throws Exception {
        FileSystemOptions byName = new Command().parse("hdfs://namenode:8020/",
                "-o", "hadoopVersion=VERSION_0_20_2", "-o", "username=alice", "-o", "group=staff");
        assertEquals(HadoopVersion.VERSION_0_20_2, HDFS.getHadoopVersion(byName));
        assertEquals(new SimpleHadoopAuthentication("alice", "staff"), HDFS.getHadoopAuthentication(byName));

        // The same version key also accepts the descriptive text of a version.
        FileSystemOptions byText = new Command().parse("hdfs://namenode:8020/", "-o", "hadoopVersion=Apache Hadoop 0.20.203");
        assertEquals(HadoopVersion.VERSION_0_20_203, HDFS.getHadoopVersion(byText));
    }

    @Test
    public void badOptionsAreUsageErrors() throws Exception {
        try {
            // "0.20" matches neither a constant nor a text; the message lists the accepted forms,
            // each one followed by ", ".
            new Command().parse("hdfs://namenode:8020/", "-o", "hadoopVersion=0.20");
            fail("accepted an unknown version");
        } catch (VfsFileSystemOptionsParser.VfsUsageException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("VERSION_0_20_2, ")
                    && e.getMessage().contains("Apache Hadoop 0.20.2, "));
        }
        try {
            // The option name is capitalized and given a "set" prefix, so blockSize looks for
            // setBlockSize, which the builder lacks.
            new Command().parse("hdfs://namenode:8020/", "-o", "blockSize=1024");
            fail("accepted an unknown option");
        } catch (VfsFileSystemOptionsParser.VfsUsageException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid option blockSize. Cannot find a public method setBlockSize"));
        }
    }
}
