/*
 * Opens connections by tunnelling through an SSH server: one shared SSHWrapper, built from the
 * server address, user and optional key, carries every ordinary connection, while each blockable
 * connection gets a wrapper and session of its own. Target addresses are passed on unresolved, so
 * the host name is resolved on the SSH server side. The socket connect timeout set here is passed
 * with each tunnel request.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import javax.annotation.CheckForNull;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SSHConnectionFactory extends ConnectionFactory {
    private static final Log LOG = LogFactory.getLog(SSHConnectionFactory.class);
    
    /**
     * Passed to every tunnel; 0 unless setSocketConnectTimeout changes it.
     */
    private int socketConnectTimeout = 0;
    private final SSHWrapper sshWrapper;
    

    public SSHConnectionFactory(InetSocketAddress addr, @CheckForNull String username, @CheckForNull File key) {
        this.sshWrapper = new SSHWrapper(addr.getHostName(), addr.getPort(), username, key);
    }
    
    public int getSocketConnectTimeout() {
        return this.socketConnectTimeout;
    }
    
    public void setSocketConnectTimeout(int socketConnectTimeout) {
        this.socketConnectTimeout = socketConnectTimeout;
    }

    @Override
    public Connection newConnection(SocketAddress addr) throws IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Connecting to "+addr + " via "+this.sshWrapper);
        }
        if (addr instanceof InetSocketAddress) {
            return newConnection((InetSocketAddress)addr);
        } else {
            throw new IOException("Requires an InetSocketAddress");
        }
    }
    
    /**
     * Synchronized so tunnel requests over the shared wrapper run one at a time.
     */
    public synchronized Connection newConnection(InetSocketAddress addr) throws IOException {
        if (!addr.isUnresolved() && addr.getHostName() != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Converting "+addr+" to server-side resolution for ssh tunnel. Client should use InetSocketAddress.createUnresolved().");
            }
            // E.g. a resolved address for a host name at port 8020 becomes an unresolved address
            // with the same name and port.
            addr = InetSocketAddress.createUnresolved(addr.getHostName(), addr.getPort());
        }
        return this.sshWrapper.tunnel(addr, getSocketConnectTimeout());
    }
    
    @Override
    public Connection newConnection(String hostname, int port) throws IOException {
        // Creates the unresolved address directly, so no local lookup happens, unlike the base
        // class version.
        return newConnection(InetSocketAddress.createUnresolved(hostname, port));
    }
    
    @Override
    public Connection newBlockableConnection(String hostname, int port) throws IOException {
        InetSocketAddress addr = InetSocketAddress.createUnresolved(hostname, port);
        // Copies the settings of the shared wrapper into a separate one, so the blockable
        // connection does not share a session with ordinary connections.
        SSHWrapper newWrapper = new SSHWrapper(this.sshWrapper.getSSHHost(), this.sshWrapper.getSSHPort(), this.sshWrapper.getSSHUser(), this.sshWrapper.getSSHPrivateKeyFile());
        try {
            return newWrapper.oneShotTunnel(addr, getSocketConnectTimeout());
        } catch (IOException e) {
            // Only the connection would end the private session, so a failed channel ends it here.
            newWrapper.endSession();
            throw e;
        }
    }
    
    public SSHWrapper getSSHWrapper() {
        return this.sshWrapper;
    }

}
