package com.dalverio.studio.hadoop.client.hdfs.vfsio;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.hdfs.data.FsPermission;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactoryProvider;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.beans.ConstructorProperties;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.commons.lang.SystemUtils;

/**
 * Filesystem configuration for HDFS.
 */
public class DFSClientConfiguration implements HadoopAuthentication, ConnectionFactoryProvider
{
    
    /**
     * Number of times to re-acquire a bad block before failing.
     */
    public static final int MAX_BLOCK_ACQUIRE_FAILURES = 3;

    /**
     * Never null, as the constructor rejects null. getHadoopProtocol derives the protocol from it
     * on every call.
     */
    private final HadoopVersion hadoopVersion;
    /**
     * May be null. The constructor accepts null here, and getConnectionFactory returns it
     * unchanged.
     */
    private final ConnectionFactory connectionFactory;
    private final SocketAddress namenodeAddress;

    /**
     * Amount of traffic to write at one time.
     */
    private int writePacketSize = 64 * 1024; 

    /**
     * Default block size for DFS.
     */
    private long defaultBlockSize = 64 * 1024 * 1024;
    
    /**
     * Amount of data to prefetch (in bytes).
     */
    private long prefetchSize = 10 * defaultBlockSize;
    
    /**
     * Replication factor for DFS. 
     */
    private short defaultReplication = 3;
    
    /**
     * Number of attempts to re-acquire a block if it fails.
     */
    private int maxBlockAcquireFailures = MAX_BLOCK_ACQUIRE_FAILURES;
    
    /**
     * Num of bytes per checksum.  
     */
    private int ioBytesPerChecksum  = 512;
    
    /**
     * Default buffer size for I/O.
     */
    private int ioFileBufferSize = 4096;

    /**
     * The default umask for file creation.
     */
    private short defaultUmask = FsPermission.DEFAULT_UMASK;
    
    /**
     * Defaults to the user.name system property as read by commons-lang. After construction,
     * setUsername refuses null.
     */
    private String username = SystemUtils.USER_NAME;
    
    /**
     * Null means no group is set, and setGroup accepts null to return to that state.
     */
    private String group = null;
    
    @ConstructorProperties({"hadoopVersion", "connectionFactory", "namenodeAddress" })
    public DFSClientConfiguration(@Nonnull HadoopVersion hadoopVersion, @CheckForNull ConnectionFactory connectionFactory,
            @Nonnull SocketAddress namenodeAddress) {
        // Both are checked eagerly, so the getters marked Nonnull never return null.
        if(hadoopVersion == null) {
            throw new NullPointerException("HadoopVersion was null");
        }
        if(namenodeAddress == null) {
            throw new NullPointerException("NameNode address was null");
        }
        this.hadoopVersion = hadoopVersion;
        this.connectionFactory = connectionFactory;
        this.namenodeAddress = namenodeAddress;
    }
    
    /**
     * InetSocketAddress tries to resolve the hostname here. An unresolvable name still gives an
     * address, while a port outside 0 to 65535 throws IllegalArgumentException.
     */
    public DFSClientConfiguration(HadoopVersion hadoopVersion, ConnectionFactory connectionFactory, String hostname, int port) {
        this(hadoopVersion, connectionFactory, new InetSocketAddress(hostname, port));
    }

    /**
     * @return the hadoopVersion
     */
    @Nonnull    
    public HadoopVersion getHadoopVersion() {
        return hadoopVersion;
    }
    
    /**
     * @return the hadoopProtocol
     */
    @Nonnull
    public HadoopProtocol getHadoopProtocol() {        
        // Delegates on each call, so the protocol always follows the stored version.
        return getHadoopVersion().getProtocol();
    }

    /**
     * @return The ConnectionFactory (may be null)
     */
    @Override
    @CheckForNull
    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }
    
    
    /**
     * @return the namenodeAddress
     */
    public SocketAddress getNamenodeAddress() {
        return namenodeAddress;
    }

    /**
     * @return the defaultBlockSize
     */
    public long getDefaultBlockSize() {
        return defaultBlockSize;
    }

    /**
     * @param dfsBlockSize the defaultBlockSize to set
     */
    public void setDefaultBlockSize(long dfsBlockSize) {
        // Only the block size changes. prefetchSize was fixed at construction as 10 times the
        // initial 64 MiB, i.e. 640 MiB, and is not recomputed here.
        this.defaultBlockSize = dfsBlockSize;
    }

    /**
     * @return Amount of bytes to prefetch
     */
    public long getPrefetchSize() {
        return prefetchSize;
    }

    /**
     * @param prefetchSize Amount of bytes to prefetch
     */
    public void setPrefetchSize(long prefetchSize) {
        this.prefetchSize = prefetchSize;
    }
    
    /**
     * @return the defaultReplication
     */
    public short getDefaultReplication() {
        return defaultReplication;
    }


    /**
     * @param defaultReplication the defaultReplication to set
     */
    public void setDefaultReplication(short defaultReplication) {
        // No range check is done, so zero or negative replication is stored as given.
        this.defaultReplication = defaultReplication;
    }



    /**
     * @return the writePacketSize
     */
    public int getWritePacketSize() {
        return writePacketSize;
    }



    /**
     * @param writePacketSize the writePacketSize to set
     */
    public void setWritePacketSize(int writePacketSize) {
        this.writePacketSize = writePacketSize;
    }



    /**
     * @return the maxBlockAcquireFailures
     */
    public int getMaxBlockAcquireFailures() {
        return maxBlockAcquireFailures;
    }



    /**
     * @param maxBlockAcquireFailures the maxBlockAcquireFailures to set
     */
    public void setMaxBlockAcquireFailures(int maxBlockAcquireFailures) {
        this.maxBlockAcquireFailures = maxBlockAcquireFailures;
    }



    /**
     * @return the bytesPerChecksum
     */
    public int getIoBytesPerChecksum() {
        return ioBytesPerChecksum;
    }



    /**
     * @param bytesPerChecksum the bytesPerChecksum to set
     */
    public void setIoBytesPerChecksum(int bytesPerChecksum) {
        this.ioBytesPerChecksum = bytesPerChecksum;
    }


    /**
     * @return the ioFileBufferSize
     */
    public int getIoFileBufferSize() {
        return ioFileBufferSize;
    }


    /**
     * @param ioFileBufferSize the ioFileBufferSize to set
     */
    public void setIoFileBufferSize(int ioFileBufferSize) {
        this.ioFileBufferSize = ioFileBufferSize;
    }


    /**
     * @return The default umask
     */
    public short getDefaultUmask() {
        return defaultUmask;
    }

    /**
     * @param defaultUmask The default umask
     */
    public void setDefaultUmask(short defaultUmask) {
        // Umasks are octal: the default 0022 is 18 decimal and masks the write bits for group and
        // others. The value is stored as given, without checks.
        this.defaultUmask = defaultUmask;
    }
    
    @Override
    public String getUsername() {
        return username;
    }
    
    public void setUsername(String username) {
        // Unlike the constructor fields, the username can be replaced, but never with null.
        if(username == null) {
            throw new NullPointerException("Cannot set username to null.");
        }
        this.username = username;
    }
    
    @Override
    public String getGroup() {
        return group;
    }
    
    public void setGroup(@CheckForNull String group) {
        this.group = group;
    }
    
    @Override
    public String toString() {
        // Only the namenode address is shown. User, group and tuning values are left out.
        return "HDFS configuration for "+ getNamenodeAddress();
    }
}
