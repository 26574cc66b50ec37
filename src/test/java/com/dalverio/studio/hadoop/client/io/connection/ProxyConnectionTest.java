/*
 * Sets up, once per class, a fresh key pair for sshd and for the user, an sshd on a free loopback
 * port, an "ssh -D" SOCKS proxy that logs in through that sshd, and a local 0.20.2 cluster; the
 * static fields hold the ports and processes that every test then uses. Each proxy test builds a
 * client configuration from the cluster's site file plus proxy keys, and statusPutGet drives HDFS
 * through the resulting factory before reading sshd's debug log for the channels it opened.
 * tearDown stops the SOCKS process and the daemon, the latter through the pid file sshd wrote.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalverio.studio.hadoop.client.HadoopClientException;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.LocalCluster;
import com.dalverio.studio.hadoop.client.SimpleHadoopAuthentication;
import com.dalverio.studio.hadoop.client.config.HadoopConfiguration;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationUtils;
import com.dalverio.studio.hadoop.client.hdfs.HadoopHdfsClient;
import com.dalverio.studio.hadoop.client.mapred.Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.SystemUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Reaching a local HDFS through a real OpenSSH server on a loopback port: an SSH tunnel (JSch
 * direct-tcpip channels) and "ssh -D" as a SOCKS proxy. sshd's log shows that the namenode RPC
 * and the datanode block transfers went through it. Also SFTP reads of SSHWrapper and the proxy
 * types newConnectionFactory knows. mapred.Main through the tunnel runs first, in a child JVM that
 * needs the RMI port 1099 of the prompt relay, which this JVM holds once it has an SSH session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProxyConnectionTest {

    /**
     * Absolute, because these paths go into sshd_config and onto the command lines of sshd, ssh
     * and a child JVM.
     */
    private static final File DIR = new File("target/" + ProxyConnectionTest.class.getSimpleName()).getAbsoluteFile();
    private static final File SSH = new File(DIR, "ssh");
    /**
     * The local account serves both as the SSH login name and as the HDFS user of each client.
     */
    private static final String USER = System.getProperty("user.name");
    private static final Pattern CHANNEL = Pattern.compile("server_request_direct_tcpip: .*, target \\S+ port (\\d+)");

    private static LocalCluster cluster;
    private static int sshPort;
    private static int socksPort;
    private static Process socks;

    @BeforeClass
    public static void setUp() throws Exception {
        // JSch's known hosts are read from user.home/.jsch; a prompt would read System.in.
        System.setProperty("user.home", SSH.getPath());
        // SystemUtils copies user.home into a constant when it loads, so this fails if it loaded
        // before the property was changed.
        assertEquals(SSH.getPath(), SystemUtils.USER_HOME);
        // With an empty stdin, any prompt reads end of stream instead of blocking the run.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        assertTrue("/usr/sbin/sshd is not installed", new File("/usr/sbin/sshd").canExecute());

        // Removes keys and logs from an earlier run, so that ssh-keygen, which asks before
        // overwriting an existing file, does not stop.
        FileUtils.deleteDirectory(SSH);
        new File(SSH, ".jsch").mkdirs();
        // sshd refuses to start without its privilege-separation directory.
        new File("/run/sshd").mkdirs();
        run("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", path("host_key"));
        // PEM, the older private-key encoding that JSch parses, rather than ssh-keygen's default
        // format.
        run("ssh-keygen", "-q", "-t", "rsa", "-m", "PEM", "-N", "", "-f", path("user_key"));
        FileUtils.copyFile(new File(SSH, "user_key.pub"), new File(SSH, "authorized_keys"));
        sshPort = freePort();
        // A .pub line is "type key comment"; only the first two fields go into known_hosts.
        String[] hostKey = FileUtils.readFileToString(new File(SSH, "host_key.pub"), "UTF-8").split(" ");
        // A non-default port is written in the bracketed "[host]:port" form, so the JSch host-key
        // check matches without asking.
        FileUtils.writeStringToFile(new File(SSH, ".jsch/known_hosts"),
                "[127.0.0.1]:" + sshPort + " " + hostKey[0] + " " + hostKey[1] + "\n", "UTF-8");
        // StrictModes no lets keys under target pass whatever their permissions; LogLevel DEBUG is
        // what produces the lines CHANNEL matches; internal-sftp serves sftpGetFile.
        FileUtils.writeStringToFile(new File(SSH, "sshd_config"), "Port " + sshPort + "\nListenAddress 127.0.0.1\n"
                + "HostKey " + path("host_key") + "\nPidFile " + path("sshd.pid") + "\nAuthorizedKeysFile "
                + path("authorized_keys") + "\nPermitRootLogin prohibit-password\nPasswordAuthentication no\n"
                + "StrictModes no\nUsePAM no\nAllowTcpForwarding yes\nSubsystem sftp internal-sftp\nLogLevel DEBUG\n",
                "UTF-8");
        // sshd forks into the background, so run sees the parent exit with 0 once the config and
        // keys have loaded.
        run("/usr/sbin/sshd", "-f", path("sshd_config"), "-E", path("sshd.log"));

        socksPort = freePort();
        // BatchMode stops any prompt, and ExitOnForwardFailure makes ssh exit if it cannot bind
        // the SOCKS port, leaving the reason in ssh-D.log for the wait loop's message.
        socks = new ProcessBuilder("ssh", "-N", "-D", "127.0.0.1:" + socksPort, "-i", path("user_key"),
                "-p", String.valueOf(sshPort), "-o", "BatchMode=yes", "-o", "StrictHostKeyChecking=no",
                "-o", "UserKnownHostsFile=/dev/null", "-o", "ExitOnForwardFailure=yes", USER + "@127.0.0.1")
                .redirectErrorStream(true).redirectOutput(new File(SSH, "ssh-D.log")).start();
        // The cluster starts before the wait below, giving ssh -D time to come up meanwhile.
        cluster = LocalCluster.start(DIR, true, "0.20.2");
        // Polls the SOCKS port up to 100 times at 100 ms intervals, roughly ten seconds beyond the
        // cluster's start-up.
        for (int i = 0; ; i++) {
            try {
                new Socket("127.0.0.1", socksPort).close();
                break;
            } catch (IOException e) {
                assertTrue("ssh -D did not listen: " + FileUtils.readFileToString(new File(SSH, "ssh-D.log"), "UTF-8"),
                        i < 100);
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void tearDown() throws Exception {
        if (socks != null) {
            socks.destroy();
        }
        File pid = new File(SSH, "sshd.pid");
        // The pid file exists only if sshd started, so a failed setUp skips the kill.
        if (pid.exists()) {
            run("kill", FileUtils.readFileToString(pid, "UTF-8").trim());
        }
    }

    private static String path(String name) {
        return new File(SSH, name).getPath();
    }

    /**
     * Reads all output before waitFor so a full pipe cannot block the child, and puts that output
     * into the failure message when the exit status is not 0.
     */
    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = IOUtils.toString(p.getInputStream(), "UTF-8");
        assertEquals(command[0] + ": " + out, 0, p.waitFor());
    }

    /**
     * Binds an ephemeral loopback port and releases it at once, only to learn a number that sshd
     * or ssh then binds.
     */
    private static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            return s.getLocalPort();
        } finally {
            s.close();
        }
    }

    /** The cluster's site file, as --hadoopconf reads it. */
    private static HadoopConfiguration siteConfig() throws Exception {
        HadoopConfiguration config = new HadoopConfiguration();
        InputStream in = new FileInputStream(cluster.siteFile);
        try {
            config.read(in);
        } finally {
            in.close();
        }
        return config;
    }

    /**
     * Status, put and get through the factory; sshd must have opened the namenode channel and one
     * datanode channel for the write and one for the read.
     */
    private static void statusPutGet(HadoopConfiguration config, String remote) throws Exception {
        // logStart marks the log length before this call, so channels opened by earlier tests are
        // not counted.
        ConnectionFactory factory = HadoopConfigurationUtils.newConnectionFactory(config);
        long logStart = new File(SSH, "sshd.log").length();
        URI fs = URI.create(config.getString(HadoopConfigurationKey.FS_DEFAULT_NAME));
        // The namenode address stays unresolved and goes to the factory as given.
        HadoopHdfsClient client = new HadoopHdfsClient(
                HadoopVersion.forName(config.getString(HadoopConfigurationKey.DALVERIO_CLIENT_HADOOP_VERSION)), factory,
                InetSocketAddress.createUnresolved(fs.getHost(), fs.getPort()), new SimpleHadoopAuthentication(USER, "supergroup"));
        // 3000 bytes from seed 1 stay within one block, so the write and the read each open
        // exactly one datanode channel.
        byte[] data = new byte[3000];
        new Random(1).nextBytes(data);
        // Dropping the leading slash maps "/ssh.bin" to DIR/ssh.bin.
        File local = new File(DIR, remote.substring(1));
        FileUtils.writeByteArrayToFile(local, data);
        File back = new File(DIR, remote.substring(1) + ".back");
        try {
            assertTrue(client.getHdfsStatus().getStorageCapacity() > 0);
            client.putFile(local, remote);
            client.getFile(remote, back);
        } finally {
            client.close();
        }
        assertArrayEquals(data, FileUtils.readFileToByteArray(back));

        // Only the log text written from logStart on is scanned.
        String log = FileUtils.readFileToString(new File(SSH, "sshd.log"), "UTF-8").substring((int) logStart);
        List<Integer> ports = new ArrayList<Integer>();
        Matcher m = CHANNEL.matcher(log);
        while (m.find()) {
            ports.add(Integer.valueOf(m.group(1)));
        }
        assertTrue(log, ports.contains(fs.getPort()));
        // The single datanode's port must appear exactly twice: once for the put and once for the
        // get.
        assertEquals(log, 2, Collections.frequency(ports, cluster.dfs.getDataNodes().get(0).getSelfAddr().getPort()));
    }

    /**
     * A failed run (its input is missing) ends with a non-zero status, though the SSH session left
     * the prompt relay exported over RMI. Main takes its job jar from the jar that holds it.
     */
    @Test
    public void mainThroughTunnelExitsNonZeroWhenTheRunFails() throws Exception {
        // The class-file path inside a jar, with package dots as slashes.
        String entry = Main.class.getName().replace('.', '/') + ".class";
        // A jar holding only Main, placed first on the child's class path.
        File jar = new File(DIR, "main.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        try {
            out.putNextEntry(new JarEntry(entry));
            out.write(FileUtils.readFileToByteArray(new File("target/classes", entry)));
        } finally {
            out.close();
        }
        File log = new File(DIR, "main.log");
        // The child gets user.home set to the SSH directory so that JSch finds the known_hosts
        // written in setUp; the proxy settings come as -D options and the input path does not
        // exist.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + SSH.getPath(), "-cp", jar.getPath() + File.pathSeparator + "target/classes"
                + File.pathSeparator + FileUtils.readFileToString(new File("target/test-classpath.txt"), "UTF-8").trim(),
                Main.class.getName(), "--hadoopconf", cluster.siteFile.getPath(), "--input", "/no/such/dir",
                "--output", "/never", "-D", "dalverio.client.proxy.type=SSHTUNNEL",
                "-D", "dalverio.client.proxy.ssh.host=127.0.0.1:" + sshPort, "-D", "dalverio.client.proxy.ssh.user=" + USER,
                "-D", "dalverio.client.proxy.ssh.privatekey=" + path("user_key"))
                .redirectErrorStream(true).redirectOutput(log).start();
        try {
            // Waits up to 60 s, then destroys the process whether or not it ended.
            assertTrue("still running after 60 s", p.waitFor(60, TimeUnit.SECONDS));
        } finally {
            p.destroy();
        }
        String text = FileUtils.readFileToString(log, "UTF-8");
        assertTrue(text, text.contains("java.io.IOException: Errors while finding input files: [Pattern /no/such/dir matched no files"));
        // Exit status 1 is the failed run's status, not a hang or a crash.
        assertEquals(text, 1, p.exitValue());
    }

    @Test
    public void sshTunnel() throws Exception {
        HadoopConfiguration config = siteConfig();
        config.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_TYPE, "SSHTUNNEL");
        config.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SSH_HOST, "127.0.0.1:" + sshPort);
        config.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SSH_USER, USER);
        config.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SSH_PRIVATE_KEY, path("user_key"));
        // Proxy type SSHTUNNEL with host, user and key gives an SSH factory.
        assertTrue(HadoopConfigurationUtils.newConnectionFactory(config) instanceof SSHConnectionFactory);
        statusPutGet(config, "/ssh.bin");
    }

    @Test
    public void socksProxy() throws Exception {
        HadoopConfiguration config = siteConfig();
        config.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_TYPE, "SOCKS");
        config.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SOCKS_HOST, "127.0.0.1:" + socksPort);
        // Here traffic goes through the ssh -D process, which itself goes through sshd, so the
        // same log check applies.
        assertTrue(HadoopConfigurationUtils.newConnectionFactory(config) instanceof SocksConnectionFactory);
        statusPutGet(config, "/socks.bin");
    }

    /** The factory's connect timeout also bounds the handshake with an ssh host that never answers. */
    @Test(timeout = 30000)
    public void sshTunnelConnectTimeout() throws Exception {
        // The kernel accepts the TCP connection into the backlog, but nothing ever sends the SSH
        // banner, so only the connect timeout can end the handshake.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        try {
            SSHConnectionFactory factory = new SSHConnectionFactory(
                    new InetSocketAddress("127.0.0.1", silent.getLocalPort()), USER, new File(path("user_key")));
            // 2000 ms is far below the 30 s test timeout, so a handshake that the setting does not
            // bound fails the test.
            factory.setSocketConnectTimeout(2000);
            // The target host and port are never reached; the failure must come from the ssh
            // connection itself.
            factory.newConnection("localhost", 1);
            fail("connected through an ssh host that never answered");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Failed to connect ssh client"));
        } finally {
            silent.close();
        }
    }

    @Test
    public void sftpGetFile() throws Exception {
        // Reads the host's public key over SFTP and compares it byte for byte with the file on
        // disk.
        SSHWrapper ssh = new SSHWrapper("127.0.0.1", sshPort, USER, new File(path("user_key")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ssh.getFile(path("host_key.pub"), out);
        assertArrayEquals(FileUtils.readFileToByteArray(new File(SSH, "host_key.pub")), out.toByteArray());
        try {
            // A missing remote path must raise FileNotFoundException, not some other IOException.
            ssh.getFile(path("missing"), new ByteArrayOutputStream());
            fail();
        } catch (FileNotFoundException e) {
            // expected
        } finally {
            ssh.endSession();
        }
    }

    /** No type and DIRECT give no factory (plain sockets); an unknown type is refused. */
    @Test
    public void proxyTypes() throws Exception {
        HadoopConfiguration config = new HadoopConfiguration();
        assertNull(HadoopConfigurationUtils.newConnectionFactory(config));
        config.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_TYPE, "DIRECT");
        assertNull(HadoopConfigurationUtils.newConnectionFactory(config));
        config.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_TYPE, "HTTP");
        try {
            HadoopConfigurationUtils.newConnectionFactory(config);
            fail();
        } catch (HadoopClientException e) {
            // expected
        }
    }
}
