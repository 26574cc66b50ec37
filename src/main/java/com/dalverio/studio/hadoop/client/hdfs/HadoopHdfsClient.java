/*
 * Connects to one HDFS namenode. The constructor builds a DFSClientConfiguration from the version,
 * connection factory, address and the authentication's user and group. Two connections are then
 * created on first use and cached under one lock: a namenode protocol proxy for cluster-wide
 * queries, and a DFSClient for file operations. The status, datanode-report, safe-mode,
 * file-status and listing methods call close() on any IOException or RuntimeException before
 * rethrowing, which drops both cached objects. close() may be called at any time, and the next
 * call that needs a connection builds a new one.
 */
package com.dalverio.studio.hadoop.client.hdfs;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.HadoopClient;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.FSEnums;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;
import com.dalverio.studio.hadoop.client.hdfs.impl.HdfsStatus;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientProtocol;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClient;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClientConfiguration;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HadoopHdfsClient extends HadoopClient {
    
    private static final Log LOG = LogFactory.getLog(HadoopHdfsClient.class);
    
    private final DFSClientConfiguration config;
    
    /**
     * One lock guards both cached connections, so close() can detach them together in a single
     * step.
     */
    private final Object protocolLock = new Object();
    
    @GuardedBy("protocolLock")
    private HdfsClientProtocol protocol;
    
    @GuardedBy("protocolLock")
    private DFSClient client;

    public HadoopHdfsClient(@Nonnull HadoopVersion version, @CheckForNull ConnectionFactory factory, @Nonnull InetSocketAddress addr,
                            @Nonnull HadoopAuthentication authentication) {
        super(version, factory, authentication);
        
        // The anonymous subclass answers the version and factory getters by asking this client
        // each time, so the configuration reports the client's current values.
        config = new DFSClientConfiguration(version, factory, addr) {
            @Override public HadoopVersion getHadoopVersion() { return HadoopHdfsClient.this.getHadoopVersion(); }
            @Override public ConnectionFactory getConnectionFactory() { return HadoopHdfsClient.this.getConnectionFactory(); }  
        };
        
        // Fill in username, group from authentication
        config.setUsername(getAuthentication().getUsername());
        config.setGroup(getAuthentication().getGroup());
    }
    
    public DFSClientConfiguration getConfiguration() { return config; }
    
    public SocketAddress getNamenodeAddress() { return getConfiguration().getNamenodeAddress(); }
    
    /**
     * Return the HdfsClientProtocol for the Namenode.
     * 
     * @return Proxy of the HdfsClientProtocol
     * @throws IOException
     *            if there is an error creating the HdfsClientProtocol
     */
    private HdfsClientProtocol getHdfsClientProtocol() throws IOException {
        // Check if there is an existing proxy
        synchronized (protocolLock) {
            // A cached proxy that reports itself closed is treated as missing and is replaced.
            if (protocol != null && !protocol.isClosed()) {
                return protocol;
            }
        }
        
        // No valid proxy, so make a new one
        HdfsClientProtocol proto = getHadoopProtocol().newImplementation(HdfsClientProtocol.class,
                getConnectionFactory(), config.getNamenodeAddress(), getAuthentication());
        
        // Store the new proxy, unless another thread stored a live one meanwhile; the spare one is
        // closed then.
        HdfsClientProtocol live;
        // The lock is not held while the proxy is built, so the check is made again here. Without
        // it, two threads that both found no proxy would each overwrite the other's.
        synchronized (protocolLock) {
            if (protocol == null || protocol.isClosed()) {
                protocol = proto;
            }
            live = protocol;
        }
        // This is a reference comparison. If another thread's proxy won, this thread's proto is
        // held by no one else, so it is closed, and the caller gets the winning proxy.
        if (live != proto) {
            proto.close();
        }
        
        return live;
    }
    
    /**
     * Unlike the proxy, a cached DFSClient is returned without checking whether it is still open;
     * only close() causes a new one to be built. It is constructed while the lock is held, so
     * callers that race here share one instance.
     */
    public DFSClient getDFSClient() throws IOException {
        synchronized (protocolLock) {
            if (client == null) {
                client = new DFSClient(config);
            }
            
            return client;
        }
    }

    @Override
    public void close() {
        HdfsClientProtocol proto;
        DFSClient c;
        
        // Both fields are read and cleared in one locked step, so the next getter builds fresh
        // objects; the detached objects are closed outside the lock.
        synchronized (protocolLock) {
            proto = protocol;
            protocol = null;
            
            c = client;
            client = null;
        }
        
        // An IOException from either close is logged, not thrown. If both closes fail, the finally
        // block's exception replaces the proxy's, so only the DFSClient's exception reaches the
        // log.
        try {            
            try {
                if (proto != null) {
                    proto.close();
                }
            } finally {
                // The DFSClient is closed even when the proxy fails to close.
                if (c != null) {
                    c.close();
                }
            }
        } catch (IOException e) {
            LOG.warn("Failed to close HdfsClientProtocol", e);
        }
    }
    
    /**
     * Get this user's home directory
     * 
     * @return The user's home directory
     */
    public String getUserHome() {
        // The path is "/user/" plus the configured username, so the username "etl" gives
        // "/user/etl".
        return "/user/" + getConfiguration().getUsername();
    }
    
    /**
     * Create the user's home directory if it does not exist.
     * 
     * @return {@code true} if the directory was created, {@code false} if it already exists or could not be created
     * @throws IOException
     *            if the filesystem cannot be accessed
     */
    public boolean createUserHome() throws IOException {
        boolean ret = false;
        
        DFSClient dfsClient = getDFSClient();
        
        String home = getUserHome();
        // Existence check and mkdirs are two separate calls. Unlike the query methods below, a
        // failure here does not call close().
        if (!dfsClient.exists(home)) {
            ret = dfsClient.mkdirs(home);
        }
        
        return ret;
    }
    
    /**
     * Any failure, checked or unchecked, tears down both the proxy and the DFSClient before
     * rethrowing. The next call, such as the monitor's next update, reconnects from scratch.
     */
    public HdfsStatus getHdfsStatus() throws IOException {
        try {
            HdfsClientProtocol proto = getHdfsClientProtocol();
            return proto.getStats();
        } catch (IOException e) {
            // Disconnect this protocol
            close();
            throw e;
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }
    
    public DatanodeInfo[] getHdfsDatanodeStatus() throws IOException {
        try {
            HdfsClientProtocol proto = getHdfsClientProtocol();

            return proto.getDatanodeReport(FSEnums.DatanodeReportType.ALL);
        } catch (IOException e) {
            // Disconnect this protocol
            close();
            throw e;
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }
    
    /**
     * Passing SAFEMODE_GET uses setSafeMode as a query, and its boolean is returned as the
     * safe-mode state.
     */
    public boolean isHdfsSafeMode() throws IOException {
        try {
            HdfsClientProtocol proto = getHdfsClientProtocol();

            return proto.setSafeMode(FSEnums.SafeModeAction.SAFEMODE_GET);
        } catch (IOException e) {
            close();
            throw e;
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }
    
    /**
     * Although this goes through the DFSClient, a failure also closes the namenode proxy, because
     * close() drops both connections.
     */
    public FileStatus getFileStatus(String path) throws IOException {
        try {
            DFSClient c = getDFSClient();
            return c.getFileInfo(path);
        } catch (IOException e) {
            // Disconnect this protocol
            close();
            throw e;
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }
    
    public FileStatus[] getListing(String dir) throws IOException {
        try {
            DFSClient c = getDFSClient();
            return c.listPaths(dir);
        } catch (IOException e) {
            // Disconnect this protocol
            close();
            throw e;
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }
    
    /**
     * The local file is opened before any HDFS work, so a missing source fails before connecting.
     * The input is closed even when getting the client or creating the target fails, and failures
     * here do not call close().
     */
    public void putFile(File sourceFile, String targetPath) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        try {
            DFSClient c = getDFSClient();
            OutputStream out = c.create(targetPath, true);
            
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    
    /**
     * The HDFS stream is opened first. The local output is created inside the try, so the HDFS
     * stream is still closed if the target file cannot be created.
     */
    public void getFile(String sourcePath, File targetFile) throws IOException {
        DFSClient c = getDFSClient();
        InputStream in = c.open(sourcePath);
        
        try {
            OutputStream out = new FileOutputStream(targetFile);
            try {
                IOUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    
    /**
     * The recursive flag is passed straight to the DFSClient, and a failure does not reset the
     * cached connections.
     */
    public void deleteFile(String path, boolean recursive) throws IOException {
        DFSClient c = getDFSClient();
        c.delete(path, recursive);
    }

    
    @Override
    public String toString() {
        return "Dalverio HDFS Client for " + getNamenodeAddress();
    }
}
