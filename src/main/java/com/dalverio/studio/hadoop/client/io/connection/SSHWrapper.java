/*
 * Holds the target of one ssh account (host, port, user and optional private key) and lazily opens
 * a single shared JSch session for it, rebuilding the session once it has dropped. Each session is
 * built from the process-wide SSHEnvironment: a JSch object carrying the known-hosts file, and a
 * user-info object from its factory that supplies the key passphrase and answers authentication
 * prompts. Over that session the wrapper opens direct-tcpip channels, wrapped as SSHConnection
 * objects, and one cached sftp channel for downloads. getSession and getSftp are synchronized on
 * the wrapper, so concurrent callers share one session and one sftp channel.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import com.jcraft.jsch.ChannelDirectTCPIP;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tracks the ssh host, user and private key of an ssh session.
 */
public class SSHWrapper {

    private static final Log LOG = LogFactory.getLog(SSHWrapper.class);

    /**
     * Taken from the singleton; the first call anywhere loads the user-info factory and installs
     * the JSch logger.
     */
    private final SSHEnvironment environment = SSHEnvironment.getInstance();

    @Nonnull
    private final String sshHost;

    private final int sshPort;

    @Nonnull
    private final String sshUser;

    @CheckForNull
    private final File privKey;

    /**
     * Created lazily by getSession and cleared by endSession; null means no session has been built
     * yet.
     */
    private Session session;

    /**
     * Reused by getFile until it is found disconnected or closed.
     */
    private ChannelSftp sftp;

    /**
     * Pass a ssh private key here.
     * @param sshHost    The ssh host.
     * @param sshPort    The ssh port.
     * @param sshUser    The ssh user.
     * @param privKey    A private key or <code>null</code>.
     */
    public SSHWrapper(@Nonnull String sshHost, int sshPort, @CheckForNull String sshUser,
                      @CheckForNull File privKey) {
        this.sshHost = sshHost;
        this.sshPort = sshPort;
        // A null user falls back to the local account name from the JVM's user.name property.
        this.sshUser = sshUser != null ? sshUser : SystemUtils.USER_NAME;
        this.privKey = privKey;

        // check provided priv key file
        if (privKey == null) {
            LOG.info("No private key file provided");
        } else if (privKey != null && !privKey.exists()) {
            // A missing key file only triggers a warning here; getSession still hands its path to
            // JSch later.
            LOG.warn("Setting nonexistent private key file " + privKey);
        }
    }

    public SSHEnvironment getSSHEnvironment() {
        return environment;
    }

    @Nonnull
    public String getSSHHost() {
        return sshHost;
    }

    public int getSSHPort() {
        return sshPort;
    }

    @Nonnull
    public String getSSHUser() {
        return sshUser;
    }

    @CheckForNull
    public File getSSHPrivateKeyFile() {
        return privKey;
    }

    public void connect(int timeout) throws IOException {
        // Opens the session now, so connection errors surface here rather than at the first tunnel
        // or download.
        getSession(timeout);
    }

    public Session getSession() throws IOException {
        // An already connected session is returned at once, without any wait.
        return getSession(0);
    }

    public synchronized Session getSession(int timeout) throws IOException {
        // A dropped session is disconnected and discarded so the block below builds a fresh one; a
        // live session is returned as is, and the timeout is then ignored.
        if (session != null && !session.isConnected()) {
            session.disconnect();
            session = null;
        }
        try {
            if (session == null) {
                // check params
                if (sshHost == null) {
                    throw new IllegalStateException("No ssh host set");
                }
                if (sshUser == null) {
                    throw new IllegalStateException("No ssh user set");
                }
                // Ports must lie in 1..65535; for example, 0 or 70000 fails here before any
                // network work.
                if (sshPort <= 0 || sshPort > 65535) {
                    throw new IllegalStateException("Invalid port number: " + sshPort);
                }

                JSch jsch = getSSHEnvironment().newJSch();
                // The login records the absolute key path, or null when no key is set, for the
                // user-info factory.
                SSHLogin login = new SSHLogin(getSSHHost(), getSSHPort(), getSSHUser(), privKey != null ? privKey.getAbsolutePath() : null);
                SSHUserInfo userInfo = getSSHEnvironment().getUserInfoFactory().newUserInfo(login);
                if (privKey != null) {
                    // decrypt private key file with passphrase
                    try {
                        // The user info supplies the key's passphrase; a key that fails to load is
                        // logged, and the connection goes ahead without it.
                        jsch.addIdentity(privKey.getAbsolutePath(), userInfo.getPassphrase());
                    } catch (JSchException e) {
                        LOG.error("Failed to parse private key file " + privKey, e);
                    }
                }

                session = jsch.getSession(sshUser, sshHost, sshPort);
                session.setUserInfo(userInfo);
                // Five minutes converts to 300000 milliseconds, the unit JSch expects; combined
                // with the maximum count, unanswered keep-alives practically never end the
                // session.
                session.setServerAliveInterval((int) TimeUnit.MILLISECONDS.convert(5,
                        TimeUnit.MINUTES));
                session.setServerAliveCountMax(Integer.MAX_VALUE);
                // Daemon threads keep JSch's session thread from holding the JVM open.
                session.setDaemonThread(true);

                // connect (may ask for password, may cancel)
                session.connect(timeout);
                assert session.isConnected() : "Failed to connect ssh session. Bad authentication?";
            }
        } catch (NoMoreRetriesException ex) {
            // A cancelled login is reported with its own message and no cause attached.
            throw new IOException("ssh connection cancelled by user.");
        } catch (JSchException ex) {
            throw new IOException("Failed to connect ssh client: " + ex.getMessage(), ex);
        }
        return session;
    }

    public void endSession() {
        // Only a connected session is disconnected and cleared; a dropped one stays until
        // getSession replaces it.
        if (session != null && session.isConnected()) {
            session.disconnect();
            session = null;
        }
    }

    public Connection tunnel(InetSocketAddress addr, int timeout) throws IOException {
        return tunnel(addr, timeout, false);
    }

    /**
     * Closing the returned connection ends the whole shared session, which also closes other
     * tunnels and the sftp channel on it.
     */
    public Connection oneShotTunnel(InetSocketAddress addr, int timeout) throws IOException {
        return tunnel(addr, timeout, true);
    }

    private Connection tunnel(InetSocketAddress addr, int timeout, boolean isOneShot) throws
            IOException {
        // connect session
        Session session = getSession(timeout);

        // connect channel
        try {
            ChannelDirectTCPIP chan = (ChannelDirectTCPIP) session.openChannel("direct-tcpip");
            if (addr.isUnresolved() || addr.getAddress() == null) {
                chan.setHost(addr.getHostName());
            } else {
                chan.setHost(addr.getAddress().getHostAddress());
            }
            chan.setPort(addr.getPort());

            // The streams are taken before chan.connect, so no data that arrives on connect is
            // missed.
            InputStream in = chan.getInputStream();
            OutputStream out = chan.getOutputStream();
            chan.connect();
            Connection c;
            if (isOneShot) {
                c = new SSHConnection(chan, in, out) {

                    @Override
                    public void close() throws IOException {
                        super.close();
                        // Runs after the channel is closed, then tears down the session that the
                        // one-shot tunnel was using.
                        SSHWrapper.this.endSession();
                    }

                };
            } else {
                c = new SSHConnection(chan, in, out);
            }
            return c;
        } catch (JSchException e) {
            throw new IOException("Failed to connect TCP/IP sub-channel to " + addr +
                    " over ssh tunnel " + this + ": " + e.getMessage(), e);
        }
    }

    private synchronized ChannelSftp getSftp() throws IOException {
        Session session = getSession();
        // A dropped or closed channel is replaced; getSession above has already rebuilt a lost
        // session.
        if (sftp != null && (!sftp.isConnected() || sftp.isClosed())) {
            sftp.disconnect();
            sftp = null;
        }

        try {
            if (sftp == null) {
                sftp = (ChannelSftp) session.openChannel("sftp");
                sftp.connect();
            }
            return sftp;
        } catch (JSchException ex) {
            throw new IOException("Could not create remote sftp subsystem: " + ex.getMessage(), ex);
        }
    }

    public void getFile(String file, OutputStream out) throws IOException {
        ChannelSftp sftp = getSftp();
        // The one cached channel serves one transfer at a time.
        try {
            // Locks the channel itself so that two downloads never interleave on it; the wrapper
            // lock taken in getSftp is already released here.
            synchronized (sftp) {
                sftp.get(file, out);
            }
        } catch (SftpException e) {
            // Only accept exact exception string from libjsch.
            if ("No such file".equals(e.getMessage())) {
                throw new FileNotFoundException(toShortString() + " / " + file);
            } else {
                throw new IOException("Failed to retrieve " + toShortString() + " / " + file + ": " + e.getMessage(), e);
            }
        }
    }

    public String toShortString() {
        StringBuilder ret = new StringBuilder();
        ret.append("ssh://");
        ret.append(getSSHUser());
        ret.append('@');
        ret.append(getSSHHost());
        if (getSSHPort() != SSHEnvironment.DEFAULT_PORT) {
            ret.append(':');
            ret.append(getSSHPort());
        }
        return ret.toString();
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder(toShortString());
        // The field is read once into a local, so the null check and isConnected see the same
        // session; no lock is taken.
        Session s = session;
        if (s == null) {
            ret.append(" (not-created)");
        } else if (s.isConnected()) {
            ret.append(" (connected)");
        } else {
            ret.append(" (not-connected)");
        }
        return ret.toString();
    }

}
