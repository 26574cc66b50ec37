package com.dalverio.studio.hadoop.client.example;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.SimpleHadoopAuthentication;
import com.dalverio.studio.hadoop.client.config.HadoopConfiguration;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationUtils;
import com.dalverio.studio.hadoop.client.hdfs.HadoopHdfsClient;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;

/**
 * Example of the library: reads a Hadoop site file (fs.default.name, dalverio.client.version and
 * the proxy keys) and uses HadoopHdfsClient to put a local file into HDFS, list a directory, or
 * get a file back.
 * <pre>
 * HdfsExample SITE put LOCAL REMOTE
 * HdfsExample SITE ls REMOTE
 * HdfsExample SITE get REMOTE LOCAL
 * </pre>
 */
public class HdfsExample {

    public static void main(String[] args) throws Exception {
        // An SSHTUNNEL proxy leaves the prompt relay of SSHEnvironment exported over RMI, which
        // keeps the JVM alive, so the run ends with an exit status, non-zero when it fails.
        try {
            run(args);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }

    private static void run(String[] args) throws Exception {
        HadoopConfiguration config = new HadoopConfiguration();
        InputStream in = new FileInputStream(args[0]);
        try {
            config.read(in);
        } finally {
            in.close();
        }
        URI fs = URI.create(config.getString(HadoopConfigurationKey.FS_DEFAULT_NAME));
        String user = config.getString(HadoopConfigurationKey.FS_HDFS_USER);
        HadoopHdfsClient client = new HadoopHdfsClient(
                HadoopVersion.forName(config.getString(HadoopConfigurationKey.DALVERIO_CLIENT_HADOOP_VERSION)),
                HadoopConfigurationUtils.newConnectionFactory(config),
                InetSocketAddress.createUnresolved(fs.getHost(), fs.getPort()),
                new SimpleHadoopAuthentication(user != null ? user : System.getProperty("user.name"), "supergroup"));
        try {
            if ("put".equals(args[1])) {
                client.putFile(new File(args[2]), args[3]);
            } else if ("get".equals(args[1])) {
                client.getFile(args[2], new File(args[3]));
            } else if ("ls".equals(args[1])) {
                FileStatus[] listing = client.getListing(args[2]);
                // A missing path has no listing.
                if (listing == null) {
                    throw new FileNotFoundException(args[2]);
                }
                for (FileStatus status : listing) {
                    System.out.println(status);
                }
            } else {
                System.err.println("Usage: HdfsExample SITE put LOCAL REMOTE | ls REMOTE | get REMOTE LOCAL");
            }
        } finally {
            client.close();
        }
    }
}
