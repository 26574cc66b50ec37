/*
 * Turns Hadoop client configuration values into proxy connection factories and Commons VFS file
 * system options. Values are read through a Transformer from HadoopConfigurationKey to String.
 * Each HadoopConfiguration overload wraps its argument in HadoopConfigurationTransformer, so both
 * forms share one implementation. addFileSystemOptions first fills the HDFS options (Hadoop
 * version, user, group and an optional ConnectionFactory from newConnectionFactory) and then the
 * S3 credentials. testFileSystemManager separately checks that a manager offers the hdfs scheme
 * with the expected config builder.
 */
package com.dalverio.studio.hadoop.client.config;

import com.amazonaws.auth.BasicAWSCredentials;
import com.dalverio.libs.amazon.vfsnew.S3FileSystemConfigBuilder;
import com.dalverio.studio.hadoop.client.HadoopClientException;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.hdfs.vfs.HdfsFileSystemConfigBuilder;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.io.connection.SSHConnectionFactory;
import com.dalverio.studio.hadoop.client.io.connection.SocksConnectionFactory;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.apache.commons.collections15.Transformer;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileSystemOptions;

public class HadoopConfigurationUtils {

    private static final Log LOG = LogFactory.getLog(HadoopConfigurationUtils.class);

    /**
     * Adapter that answers each key lookup with config.getString at call time, so changes made to
     * config after wrapping are still seen.
     */
    private static class HadoopConfigurationTransformer implements Transformer<HadoopConfigurationKey, String> {
        private final HadoopConfiguration config;
 
        public HadoopConfigurationTransformer(HadoopConfiguration config) {
            this.config = config;
        }
        
        public String transform(HadoopConfigurationKey key) {
            return config.getString(key);
        }
        
    }
    
    /**
     * Splits at the last colon, so "namenode:8020" gives host "namenode" and port 8020, and
     * "::1:22" gives host "::1" and port 22. A null input gives null. A non-numeric port throws
     * NumberFormatException, and a port outside 0..65535 makes createUnresolved throw
     * IllegalArgumentException. The address is left unresolved, so no DNS lookup happens here.
     */
    public static InetSocketAddress toInetSocketAddress(String value) {
        if (value == null) return null;
        int idx = value.lastIndexOf(':');
        if (idx == -1) {
            throw new IllegalStateException("Value '" + value + "' is not a socket address in the form hostname:port");
        }
        int port = Integer.valueOf(value.substring(idx + 1));
        return InetSocketAddress.createUnresolved(value.substring(0, idx), port);
    }
    
    public static ConnectionFactory newConnectionFactory(Transformer<HadoopConfigurationKey, String> config) throws HadoopClientException {
        String proxy = config.transform(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_TYPE);
        // A missing type or exactly "DIRECT" means no proxy, and the null result is how
        // addFileSystemOptionsHdfs knows to skip the factory. Matching is case-sensitive, so
        // "direct" falls through to the unknown-type error.
        if (proxy == null || "DIRECT".equals(proxy)) return null;
        if ("SSHTUNNEL".equals(proxy)) {
            InetSocketAddress sshAddr = toInetSocketAddress(config.transform(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SSH_HOST));
            String sshUser = config.transform(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SSH_USER);
            // The private key setting is read as a file path, and when it is absent null is passed
            // in its place.
            String sshKey = config.transform(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SSH_PRIVATE_KEY);
            return new SSHConnectionFactory(sshAddr, sshUser, (sshKey!=null ? new File(sshKey): null));
        }
        else if ("SOCKS".equals(proxy)) {
            // If the SOCKS host setting is missing, the address is null, and the Proxy constructor
            // rejects a null address for the SOCKS type with IllegalArgumentException.
            InetSocketAddress socksAddress = toInetSocketAddress(config.transform(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SOCKS_HOST));
            return new SocksConnectionFactory(new Proxy(Proxy.Type.SOCKS, socksAddress));
        }
        else {
            throw new HadoopClientException("Unknown proxy type " + proxy + " in config parameter "
                    + HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_TYPE);
        }
    }

    public static ConnectionFactory newConnectionFactory(HadoopConfiguration config) throws HadoopClientException {
        return newConnectionFactory(new HadoopConfigurationTransformer(config));
    }
    
    /**
     * Each failed check throws NullPointerException with a message saying what is wrong, and a
     * FileSystemException from the manager is rethrown unchecked. It returns normally only when
     * the hdfs scheme exists and its builder is an HdfsFileSystemConfigBuilder.
     */
    public static void testFileSystemManager(FileSystemManager manager) {
        try {
            if (manager == null) 
                throw new NullPointerException("No FileSystemManager");
            if (ArrayUtils.indexOf(manager.getSchemes(), "hdfs") == -1) 
                throw new NullPointerException("No hdfs scheme in manager");
            if (manager.getFileSystemConfigBuilder("hdfs") == null)
                throw new NullPointerException("No hdfs config builder in manager");
            if (!(manager.getFileSystemConfigBuilder("hdfs") instanceof HdfsFileSystemConfigBuilder))
                throw new NullPointerException("Invalid hdfs config builder in manager: " + manager.getFileSystemConfigBuilder("hdfs"));
        }
        catch (FileSystemException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each setting is applied only when present, otherwise the builder's defaults stay in place.
     * The user falls back from FS_HDFS_USER to MAPREDUCE_JOB_USER_NAME and the group from
     * FS_HDFS_GROUP to MAPREDUCE_JOB_USER_GROUP, and the first non-null value wins.
     */
    public static void addFileSystemOptionsHdfs(FileSystemOptions options, Transformer<HadoopConfigurationKey, String> config) throws HadoopClientException {
        HdfsFileSystemConfigBuilder builder = HdfsFileSystemConfigBuilder.getInstance();
        LOG.debug("HDFS credentials found. Configuring VFS.");
        String hadoopVersion = config.transform(HadoopConfigurationKey.DALVERIO_CLIENT_HADOOP_VERSION);
        if (hadoopVersion != null)
            builder.setHadoopVersion(options, HadoopVersion.forName(hadoopVersion));
        String hadoopUser = config.transform(HadoopConfigurationKey.FS_HDFS_USER);
        if (hadoopUser==null)
            hadoopUser = config.transform(HadoopConfigurationKey.MAPREDUCE_JOB_USER_NAME);
        if (hadoopUser != null)
            builder.setUsername(options, hadoopUser);
        String hadoopGroup = config.transform(HadoopConfigurationKey.FS_HDFS_GROUP);
        if (hadoopGroup==null)
            hadoopGroup = config.transform(HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP);
        if (hadoopGroup != null)
            builder.setGroup(options, hadoopGroup);
        if (LOG.isDebugEnabled())
            LOG.debug("Found Hadoop authentication " + hadoopUser +  " : " + hadoopGroup);

        // An unknown proxy type throws here after the version, user and group have already been
        // written into options.
        ConnectionFactory factory = newConnectionFactory(config);
        if (factory != null) {
            if (LOG.isDebugEnabled()) LOG.debug("Found Hadoop ConnectionFactory " + factory);
            builder.setConnectionFactory(options, factory);
        }
    }

    public static void addFileSystemOptionsHdfs(FileSystemOptions options, HadoopConfiguration config) throws HadoopClientException {
        addFileSystemOptionsHdfs(options, new HadoopConfigurationTransformer(config));
    }
    
    /**
     * Credentials are set only when both the access key id and the secret are present; if only one
     * is present, nothing is set.
     */
    public static void addFileSystemOptionsOther(FileSystemOptions options, Transformer<HadoopConfigurationKey, String> config) {
        S3FileSystemConfigBuilder builder = S3FileSystemConfigBuilder.getInstance();
        String awsAccessKeyId = config.transform(HadoopConfigurationKey.FS_S3N_ACCESS_KEY_ID);
        String awsSecretAccessKey = config.transform(HadoopConfigurationKey.FS_S3N_ACCESS_KEY);
        if (awsAccessKeyId != null && awsSecretAccessKey != null) {
            LOG.debug("AWS credentials found. Configuring VFS.");
            builder.setAWSCredentials(options, new BasicAWSCredentials(awsAccessKeyId, awsSecretAccessKey));
        }
        else {
            LOG.debug("No AWS credentials found.");
        }
    }

    public static void addFileSystemOptionsOther(FileSystemOptions options, HadoopConfiguration config) {
        addFileSystemOptionsOther(options, new HadoopConfigurationTransformer(config));
    }


    /**
     * HDFS options are applied first, and if that step throws HadoopClientException the S3
     * credentials are not applied.
     */
    public static void addFileSystemOptions(FileSystemOptions options, Transformer<HadoopConfigurationKey, String> config) throws HadoopClientException {
        addFileSystemOptionsHdfs(options, config);
        addFileSystemOptionsOther(options, config);
    }

    /**
     * Calls the HadoopConfiguration overloads, each of which wraps config in its own transformer.
     */
    public static void addFileSystemOptions(FileSystemOptions options, HadoopConfiguration config) throws HadoopClientException {
        addFileSystemOptionsHdfs(options, config);
        addFileSystemOptionsOther(options, config);
    }


}
