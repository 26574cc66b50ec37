package com.dalverio.studio.hadoop.client.io.connection;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.dalverio.studio.hadoop.client.common.PrioritizedServiceLoader;

import java.io.File;
import java.util.Iterator;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Process-wide SSH settings: the known-hosts file, a default private key and the user-info factory
 * shared by every SSHWrapper.
 */
public class SSHEnvironment {

    public static final int DEFAULT_PORT = 22;

    private static final Log LOG = LogFactory.getLog(SSHEnvironment.class);

    /**
     * The holder class defers creating the instance until the first getInstance() call, and class
     * initialization makes that thread-safe.
     */
    private static class Singleton {

        private static final SSHEnvironment INSTANCE;

        static {
            // install the JSch logger before the environment is created
            JSch.setLogger(new SSHLogger());
            // The logger is installed first so that JSch output during construction already goes
            // through commons-logging.
            INSTANCE = new SSHEnvironment();
        }
    }

    public static SSHEnvironment getInstance() {
        return Singleton.INSTANCE;
    }

    // -------------------------------------------------------------------------
    // Instance level
    // -------------------------------------------------------------------------

    /**
     * just a dummy file to be passed to jsch to tell it where it can write
     * known hosts.
     */
    @CheckForNull
    private File knownHostsFile;

    @CheckForNull
    private File defaultPrivateKeyFile;

    /**
     * The factory used to create UserInfo's. This is always an RMISSHUserInfoFactory.
     */
    @Nonnull
    private final SSHUserInfoFactory userInfoFactory;

    /**
     * A missing user home leaves both files null, so newJSch() then sets no known hosts.
     */
    private SSHEnvironment() {
        String home = SystemUtils.USER_HOME;
        if (home != null) {
            File homeDir = new File(home);
            homeDir = homeDir.getAbsoluteFile();
            knownHostsFile = new File(homeDir, ".jsch/known_hosts");

            // create parent dir when not existing
            File knownHostsDir = knownHostsFile.getParentFile();
            // A failed mkdirs is only logged, and the known-hosts path is kept anyway.
            if (!knownHostsDir.exists() && !knownHostsDir.mkdirs()) {
                LOG.warn("Failed to create directory " + knownHostsDir);
            }

            // id_rsa wins over id_dsa, and only an existing regular file is kept as the default
            // key.
            File file = new File(homeDir, ".ssh/id_rsa");
            if (!file.isFile()) {
                file = new File(homeDir, ".ssh/id_dsa");
            }
            if (file.isFile()) {
                this.defaultPrivateKeyFile = file;
            }
        }

        SSHUserInfoFactory delegate = null;
        Iterator<SSHUserInfoFactory> iterator = PrioritizedServiceLoader.load(SSHUserInfoFactory.class).iterator();
        // Only the first factory the loader yields is used, and any others are ignored.
        if (iterator.hasNext()) {
            delegate = iterator.next();
        }

        if (delegate != null) {
            // We're in the main-JVM here (not in remote child JVM!).
            RMISSHUserInfoFactory.init(delegate);

        } else if (LOG.isInfoEnabled()) {
            // No factory registered: assume we are running within a child JVM.
            LOG.info("No SSHUserInfoFactory in ServiceLoader, assuming CCL is for child JVM " + Thread
                    .currentThread().getContextClassLoader());
        }

        // The returned factory is always an RMISSHUserInfoFactory, whether or not a delegate was
        // found above.
        this.userInfoFactory = new RMISSHUserInfoFactory();
    }

    @CheckForNull
    public File getKnownHostsFile() {
        return knownHostsFile;
    }

    @CheckForNull
    public File getDefaultPrivateKeyFile() {
        return defaultPrivateKeyFile;
    }

    public SSHUserInfoFactory getUserInfoFactory() {
        return userInfoFactory;
    }

    /**
     * Each call returns a fresh JSch, so identities added to it never leak between sessions.
     */
    public JSch newJSch() throws JSchException {
        JSch jsch = new JSch();
        File file = getKnownHostsFile();
        if (file != null) {
            jsch.setKnownHosts(file.getPath());
        }
        return jsch;
    }

}
