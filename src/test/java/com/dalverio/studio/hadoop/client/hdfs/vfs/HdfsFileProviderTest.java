package com.dalverio.studio.hadoop.client.hdfs.vfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalverio.libs.apache.vfs.operations.CoreGetPermissions;
import com.dalverio.libs.apache.vfs.operations.DfsBlock;
import com.dalverio.libs.apache.vfs.operations.DfsGetBlocks;
import com.dalverio.libs.apache.vfs.operations.DfsGetReplication;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.LocalCluster;
import com.dalverio.studio.hadoop.client.config.HadoopConfiguration;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationUtils;
import com.dalverio.studio.hadoop.client.vfs.VfsFileSystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.RandomAccessContent;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.auth.StaticUserAuthenticator;
import org.apache.commons.vfs.impl.DefaultFileSystemConfigBuilder;
import org.apache.commons.vfs.provider.GenericFileName;
import org.apache.commons.vfs.util.RandomAccessMode;
import org.apache.hadoop.fs.BlockLocation;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsPermission;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hdfs:// provider through the shared VfsFileSystemManager against a real Hadoop 0.20.2
 * MiniDFSCluster; Hadoop's own FileSystem prepares and checks what the provider reads and writes.
 */
public class HdfsFileProviderTest {

    private static LocalCluster cluster;
    private static FileSystem hfs;
    private static VfsFileSystemManager manager;

    @BeforeClass
    public static void startCluster() throws Exception {
        cluster = LocalCluster.start(new File("target/" + HdfsFileProviderTest.class.getSimpleName()), false, "0.20.2");
        hfs = cluster.dfs.getFileSystem();
        hfs.mkdirs(new Path("/t"));
        // Mode 0777 lets the users the tests act as (alice, dave and erin) create entries directly
        // under /t.
        hfs.setPermission(new Path("/t"), new FsPermission((short) 0777));
        manager = VfsFileSystemManager.getInstance();
    }

    /** Options as the job submission builds them: the site file plus fs.hdfs.user and fs.hdfs.group. */
    private static FileSystemOptions options(String user, String group) throws Exception {
        // This is the site file LocalCluster wrote, holding fs.default.name and
        // dalverio.client.version; the user and group are set on top of it.
        InputStream in = new FileInputStream(cluster.siteFile);
        HadoopConfiguration config = new HadoopConfiguration(in);
        in.close();
        config.setString(HadoopConfigurationKey.FS_HDFS_USER, user);
        config.setString(HadoopConfigurationKey.FS_HDFS_GROUP, group);
        FileSystemOptions options = new FileSystemOptions();
        // Copies the configuration into VFS options. Resolving works with these options, whereas
        // noHadoopVersion shows that empty options fail.
        HadoopConfigurationUtils.addFileSystemOptions(options, config);
        return options;
    }

    private static FileObject resolve(String path, FileSystemOptions options) throws FileSystemException {
        return manager.resolveFile(cluster.namenode + path, options);
    }

    private static void write(FileObject file, String text, boolean append) throws Exception {
        // With append true the text is added after the existing content; with false it replaces
        // the content.
        OutputStream out = file.getContent().getOutputStream(append);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static String read(FileObject file) throws Exception {
        InputStream in = file.getContent().getInputStream();
        try {
            return IOUtils.toString(in, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static String hadoopRead(String path) throws Exception {
        InputStream in = hfs.open(new Path(path));
        try {
            return IOUtils.toString(in, "UTF-8");
        } finally {
            in.close();
        }
    }

    /** A file of len bytes in blocks of 1024 bytes and one replica, written by Hadoop itself. */
    private static byte[] hadoopWrite(String path, int len) throws Exception {
        // Each byte is the low byte of 7 * i; for example, index 40 gives 280 & 0xFF = 24, so the
        // byte expected at any offset is known.
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) (i * 7);
        }
        // With 1024-byte blocks, 2500 bytes make blocks of 1024, 1024 and 452 bytes.
        FSDataOutputStream out = hfs.create(new Path(path), true, 4096, (short) 1, 1024);
        out.write(data);
        out.close();
        return data;
    }

    @Test
    public void writeAppendReadSizeAndTime() throws Exception {
        HadoopConfigurationUtils.testFileSystemManager(manager);
        FileSystemOptions options = options("alice", "staff");
        // The root of the namenode must resolve as a folder with these options.
        assertEquals(FileType.FOLDER, resolve("/", options).getType());

        FileObject file = resolve("/t/rw/file.txt", options);
        // Neither /t/rw nor the file exists yet, so the first write must create both before Hadoop
        // can read the file.
        assertFalse(file.exists());
        write(file, "hello", false);
        write(file, " world", true);
        assertEquals("hello world", hadoopRead("/t/rw/file.txt"));

        // Resolving the same URL a second time must report a file and return the appended content.
        FileObject again = resolve("/t/rw/file.txt", options);
        assertEquals(FileType.FILE, again.getType());
        assertEquals("hello world", read(again));
        org.apache.hadoop.fs.FileStatus status = hfs.getFileStatus(new Path("/t/rw/file.txt"));
        // "hello world" is 11 bytes in UTF-8. The modification time must equal Hadoop's value
        // exactly, with no rounding.
        assertEquals(11, again.getContent().getSize());
        assertEquals(status.getModificationTime(), again.getContent().getLastModifiedTime());
    }

    @Test
    public void listNamesWithSpacePercentAndQuestionMark() throws Exception {
        hfs.mkdirs(new Path("/t/list"));
        // An empty file whose name contains a space.
        hfs.create(new Path("/t/list/a b.txt")).close();
        // The characters % and ? have special meaning in URIs, so listing and reading these names
        // must survive escaping. Each file's content is its own name.
        for (String name : new String[] { "50%", "what?" }) {
            FSDataOutputStream out = hfs.create(new Path("/t/list/" + name + ".txt"));
            out.write(name.getBytes("UTF-8"));
            out.close();
        }

        FileObject[] children = resolve("/t/list", options("alice", "staff")).getChildren();
        Map<String, FileObject> byName = new HashMap<String, FileObject>();
        for (FileObject child : children) {
            // getPathDecoded removes URI escaping, so the map keys are the plain HDFS paths.
            byName.put(child.getName().getPathDecoded(), child);
        }
        assertEquals(new HashSet<String>(Arrays.asList("/t/list/a b.txt", "/t/list/50%.txt", "/t/list/what?.txt")),
                byName.keySet());
        assertEquals("50%", read(byName.get("/t/list/50%.txt")));
        assertEquals("what?", read(byName.get("/t/list/what?.txt")));
        assertEquals(0, byName.get("/t/list/a b.txt").getContent().getSize());
    }

    @Test
    public void createFolderRenameDelete() throws Exception {
        FileSystemOptions options = options("alice", "staff");
        FileObject folder = resolve("/t/ops/a/b", options);
        // createFolder makes both missing levels, a and b.
        folder.createFolder();
        assertTrue(hfs.getFileStatus(new Path("/t/ops/a/b")).isDir());

        FileObject file = resolve("/t/ops/a/b/old.txt", options);
        write(file, "moved", false);
        FileObject target = resolve("/t/ops/a/new.txt", options);
        // Moves the file up one level under a new name; afterwards Hadoop must no longer find the
        // old path.
        file.moveTo(target);
        assertFalse(hfs.exists(new Path("/t/ops/a/b/old.txt")));
        assertEquals("moved", hadoopRead("/t/ops/a/new.txt"));
        assertTrue(target.exists());

        // Deleting with SELECT_ALL counts a, b and new.txt, which is 3 entries, because old.txt
        // was moved out before.
        assertEquals(3, resolve("/t/ops/a", options).delete(Selectors.SELECT_ALL));
        assertFalse(hfs.exists(new Path("/t/ops/a")));
    }

    @Test
    public void readableAndWriteableForConfiguredUserAndGroup() throws Exception {
        hfs.mkdirs(new Path("/t/perm"));
        hfs.create(new Path("/t/perm/f")).close();
        hfs.setOwner(new Path("/t/perm/f"), "alice", "staff");
        // Mode 0640 with owner alice and group staff: the owner can read and write, the group can
        // read, and others have no access.
        hfs.setPermission(new Path("/t/perm/f"), new FsPermission((short) 0640));

        FileObject owner = resolve("/t/perm/f", options("alice", "staff"));
        assertTrue(owner.isReadable());
        assertTrue(owner.isWriteable());
        // bob is not the owner but is configured in group staff, so only the group bits apply:
        // readable but not writable.
        FileObject member = resolve("/t/perm/f", options("bob", "staff"));
        assertTrue(member.isReadable());
        assertFalse(member.isWriteable());
        // carol in group other falls to the others bits, which grant nothing.
        FileObject other = resolve("/t/perm/f", options("carol", "other"));
        assertFalse(other.isReadable());
        assertFalse(other.isWriteable());
    }

    @Test
    public void operationsOnFileAndFolder() throws Exception {
        // 2500 bytes in 1024-byte blocks with one replica, owned by alice:staff with mode 0640
        // below.
        byte[] data = hadoopWrite("/t/ops2/blocks.bin", 2500);
        hfs.setOwner(new Path("/t/ops2/blocks.bin"), "alice", "staff");
        hfs.setPermission(new Path("/t/ops2/blocks.bin"), new FsPermission((short) 0640));
        FileSystemOptions options = options("alice", "staff");
        FileObject file = resolve("/t/ops2/blocks.bin", options);
        assertEquals(data.length, file.getContent().getSize());

        // A file offers permissions, blocks and replication, compared as a set so order is free. A
        // folder offers only permissions, compared as a one-element array.
        assertEquals(new HashSet<Object>(Arrays.asList(CoreGetPermissions.class, DfsGetBlocks.class,
                DfsGetReplication.class)), new HashSet<Object>(Arrays.asList(file.getFileOperations().getOperations())));
        assertArrayEquals(new Object[] { CoreGetPermissions.class },
                resolve("/t/ops2", options).getFileOperations().getOperations());

        HdfsCoreGetPermissionsOperation perms =
                (HdfsCoreGetPermissionsOperation) file.getFileOperations().getOperation(CoreGetPermissions.class);
        perms.process();
        assertEquals("alice", perms.getOwner());
        assertEquals("staff", perms.getGroup());
        // Mode 0640 is shown as three rwx triples: rw-, r-- and ---.
        assertEquals("rw-r-----", perms.getPermissions());

        HdfsDfsGetReplicationOperation replication =
                (HdfsDfsGetReplicationOperation) file.getFileOperations().getOperation(DfsGetReplication.class);
        replication.process();
        assertEquals(1, replication.getReplication());

        DfsGetBlocks blocks = (DfsGetBlocks) file.getFileOperations().getOperation(DfsGetBlocks.class);
        blocks.process();
        assertEquals(1024, blocks.getDfsBlockSize());
        DfsBlock[] all = blocks.getDfsBlocks();
        assertEquals(3, all.length);
        BlockLocation[] expected = hfs.getFileBlockLocations(hfs.getFileStatus(new Path("/t/ops2/blocks.bin")), 0, 2500);
        // The last block holds 2500 - 2 * 1024 = 452 bytes, and the blocks start at offsets 0,
        // 1024 and 2048.
        long[] lengths = { 1024, 1024, 452 };
        for (int i = 0; i < all.length; i++) {
            assertEquals(i * 1024, all[i].getOffset());
            assertEquals(lengths[i], all[i].getLength());
            // The hosts of each block must match those Hadoop's FileSystem reports for the same
            // block.
            assertArrayEquals(expected[i].getHosts(), all[i].getLocations());
        }
        // The region 1500 to 1510 lies wholly inside the second block (1024 to 2047), so only that
        // block, starting at offset 1024, comes back.
        blocks.setRegion(1500, 10);
        blocks.process();
        assertEquals(1, blocks.getDfsBlocks().length);
        assertEquals(1024, blocks.getDfsBlocks()[0].getOffset());

        RandomAccessContent content = file.getContent().getRandomAccessContent(RandomAccessMode.READ);
        assertEquals(data.length, content.length());
        // Reading 10 bytes from offset 1020 crosses the block boundary at 1024, and the file
        // pointer must end at 1030.
        content.seek(1020);
        byte[] got = new byte[10];
        content.readFully(got);
        assertArrayEquals(Arrays.copyOfRange(data, 1020, 1030), got);
        assertEquals(1030, content.getFilePointer());
        // A backward seek must also work; data[3] is 21.
        content.seek(3);
        assertEquals(data[3], content.readByte());
        content.close();
    }

    @Test
    public void userFromUriThenConfiguredThenAuthenticator() throws Exception {
        hfs.create(new Path("/t/group-only")).close();
        hfs.setOwner(new Path("/t/group-only"), "root", "staff");
        // Mode 0040 with owner root gives read access only through group staff and nothing to the
        // owner or others.
        hfs.setPermission(new Path("/t/group-only"), new FsPermission((short) 0040));

        FileSystemOptions configured = options("alice", "staff");
        write(resolve("/t/by-configured", configured), "x", false);
        // dave@ in the URI authority must override the configured user alice, as the owner checks
        // below show.
        write(manager.resolveFile(cluster.namenode.replace("hdfs://", "hdfs://dave@") + "/t/by-uri", configured), "x", false);

        FileSystemOptions authenticated = new FileSystemOptions();
        // There is no site file here, only the Hadoop version and a StaticUserAuthenticator with
        // domain staff, user erin and no password.
        HdfsFileSystemConfigBuilder.getInstance().setHadoopVersion(authenticated, HadoopVersion.VERSION_0_20_2);
        DefaultFileSystemConfigBuilder.getInstance().setUserAuthenticator(authenticated,
                new StaticUserAuthenticator("staff", "erin", null));
        write(resolve("/t/by-authenticator", authenticated), "x", false);
        // erin can read this file only through its group bits, so the authenticator's domain must
        // be taken as the group.
        assertTrue(resolve("/t/group-only", authenticated).isReadable());

        // Each file's owner shows which user its write ran as: the configured user, the user in
        // the URI, or the authenticator's user.
        assertEquals("alice", hfs.getFileStatus(new Path("/t/by-configured")).getOwner());
        assertEquals("dave", hfs.getFileStatus(new Path("/t/by-uri")).getOwner());
        assertEquals("erin", hfs.getFileStatus(new Path("/t/by-authenticator")).getOwner());
    }

    @Test
    public void nameParserKeepsHostCaseAndDefaultsPort() throws Exception {
        FileSystemOptions options = options("alice", "staff");
        // The parsed name keeps the host's mixed case, yet the file still exists, so the same
        // namenode is reached.
        FileObject mixed = manager.resolveFile(cluster.namenode.replace("localhost", "LocalHost") + "/t", options);
        assertEquals("LocalHost", ((GenericFileName) mixed.getName()).getHostName());
        assertTrue(mixed.exists());
        // A URI without a port gets 8020 in its parsed name.
        assertEquals(8020, ((GenericFileName) manager.resolveFile("hdfs://nowhere/x", options).getName()).getPort());
    }

    @Test
    public void noHadoopVersion() throws Exception {
        try {
            // Empty options carry no Hadoop version, and the error message must say so.
            manager.resolveFile(cluster.namenode + "/t", new FileSystemOptions());
            fail("resolved without a Hadoop version");
        } catch (FileSystemException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("HadoopVersion was not set"));
        }
    }
}
