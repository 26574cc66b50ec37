/*
 * Describes one remote file or directory (path, size, replication, block size, times, permission
 * bits, owner and group) in three wire layouts, and adds permission checks and an ls-style text
 * line. The three serializers differ in whether access time is sent and in how the path is
 * encoded. canRead, canWrite and canExecute all delegate to canOperate. canOperate tests the
 * file's permission short against one bit, shifted into the other, group and owner positions.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.hdfs.HdfsUtils;
import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.Date;
import java.util.Formatter;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * This class represents the state of a file on the remote system, with
 * serializers for the remote file status types of the supported versions.
 */
public class FileStatus {

    /**
     * Older layout without access time: write() drops accessTime and read() sets it to 0, so the
     * value is lost in a V18 round trip.
     */
    public final static Serializer<FileStatus> SERIALIZER_V18 = new Serializer<FileStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, FileStatus s) throws IOException {
            out.writeText(s.path);
            out.writeLong(s.length);
            out.writeBoolean(s.dir);
            out.writeShort(s.blockReplication);
            out.writeLong(s.blockSize);
            out.writeLong(s.modificationTime);
            out.writeShort(s.permission);
            out.writeText(s.owner);
            out.writeText(s.group);
        }

        public FileStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            FileStatus s = new FileStatus();
            s.path = in.readText();
            s.length = in.readLong();
            s.dir = in.readBoolean();
            s.blockReplication = in.readShort();
            s.blockSize = in.readLong();
            s.modificationTime = in.readLong();
            s.accessTime = 0;
            s.permission = in.readShort();
            s.owner = SharedObject.getNullable(in.readText());
            s.group = SharedObject.getNullable(in.readText());
            return s;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.dfs.DFSFileInfo";
        }

        public Class getLocalClass() {
            return FileStatus.class;
        }
    };
    /**
     * Same fields as V18, with accessTime inserted as a long between modificationTime and
     * permission; read() and write() must keep it in that position.
     */
    public final static Serializer<FileStatus> SERIALIZER_V19_V20 = new Serializer<FileStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, FileStatus s) throws IOException {
            out.writeText(s.path);
            out.writeLong(s.length);
            out.writeBoolean(s.dir);
            out.writeShort(s.blockReplication);
            out.writeLong(s.blockSize);
            out.writeLong(s.modificationTime);
            out.writeLong(s.accessTime);
            out.writeShort(s.permission);
            out.writeText(s.owner);
            out.writeText(s.group);
        }

        public FileStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            FileStatus s = new FileStatus();
            s.path = in.readText();
            s.length = in.readLong();
            s.dir = in.readBoolean();
            s.blockReplication = in.readShort();
            s.blockSize = in.readLong();
            s.modificationTime = in.readLong();
            s.accessTime = in.readLong();
            s.permission = in.readShort();
            s.owner = SharedObject.getNullable(in.readText());
            s.group = SharedObject.getNullable(in.readText());
            return s;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.fs.FileStatus";
        }

        public Class getLocalClass() {
            return FileStatus.class;
        }
    };
    /**
     * Same field order as V19_V20, but the path is encoded with writeString/readString instead of
     * Text. The two layouts are therefore not interchangeable even though their fields line up.
     */
    public static final Serializer<FileStatus> SERIALIZER_CDH3B3 = new Serializer<FileStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, FileStatus t) throws IOException {
            out.writeString(t.path);
            out.writeLong(t.length);
            out.writeBoolean(t.dir);
            out.writeShort(t.blockReplication);
            out.writeLong(t.blockSize);
            out.writeLong(t.modificationTime);
            out.writeLong(t.accessTime);
            out.writeShort(t.permission);
            out.writeText(t.owner);
            out.writeText(t.group);
        }

        public FileStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            FileStatus ret = new FileStatus();
            ret.path = in.readString();
            ret.length = in.readLong();
            ret.dir = in.readBoolean();
            ret.blockReplication = in.readShort();
            ret.blockSize = in.readLong();
            ret.modificationTime = in.readLong();
            ret.accessTime = in.readLong();
            ret.permission = in.readShort();
            ret.owner = in.readText();
            ret.group = in.readText();
            return ret;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.hdfs.protocol.HdfsFileStatus";
        }

        public Class getLocalClass() {
            return FileStatus.class;
        }
    };
    /**
     * Fields are set only by the serializers' read() methods. A FileStatus built with new has a
     * null path and zeroed numbers.
     */
    private String path;
    private long length;
    private boolean dir;
    private short blockReplication;
    private long blockSize;
    private long modificationTime;
    private long accessTime;

    /**
     * Other bits sit in the low three bits, group bits three above and owner bits six above, which
     * is the layout canOperate shifts into.
     */
    private short permission;
    private String owner;
    private String group;


    public long getAccessTime() {
        return accessTime;
    }

    public short getBlockReplication() {
        return blockReplication;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public boolean isDir() {
        return dir;
    }

    public String getGroup() {
        return group;
    }

    public long getLength() {
        return length;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    public String getOwner() {
        return owner;
    }

    public String getPath() {
        return path;
    }

    public @Nonnull String getName() {
        // Returns the text after the last '/': "/a/b.txt" gives "b.txt". A path with no '/' is
        // returned whole, because lastIndexOf gives -1 and adding 1 gives 0. A trailing slash
        // gives "", and a null path throws NullPointerException.
        return path.substring(path.lastIndexOf('/')+1);
    }

    public short getPermission() {
        return permission;
    }

    /**
     * Check if a user can perform an operation, given the operation's
     * permission bit and user information.
     *
     * @param   user    User who is to perform the operation
     * @param   group   User's group
     * @param   bit     The permission bit of the operation, in the "other" position
     * @return  True if the operation is permitted
     */
    private boolean canOperate(@CheckForNull String user, @CheckForNull String group, int bit) {
        // Both assertions run only when assertions are enabled. They reject a value with more than
        // one bit set, or a value of 5 or above.
        assert (bit & (bit-1))==0 : "Multiple bits set";
        assert (bit<5) : "Bit not in lowest three.";
        
        short perms = getPermission();

        // Can operate on Other?
        if ((perms & bit) != 0) {
            return true;
        }
        
        // Can operate on Group?
        if (((perms & (bit << 3)) != 0) && (group != null) && group.equals(getGroup())) {
            return true;
        }

        // Can operate on Self?
        if (((perms & (bit << 6)) != 0) && (user != null) && user.equals(getOwner())) {
            return true;
        }

        return false;
    }

    /** Whether a user can read. */
    public boolean canRead(@CheckForNull String user, @CheckForNull String group) {
        return canOperate(user, group, HdfsUtils.OTHER_READ);
    }
    
    /** Whether a user can write. */
    public boolean canWrite(@CheckForNull String user, @CheckForNull String group) {
        return canOperate(user, group, HdfsUtils.OTHER_WRITE);
    }
    
    /** Wether a user can enter a directory. */
    public boolean canExecute(@CheckForNull String user, @CheckForNull String group) {
        return canOperate(user, group, HdfsUtils.OTHER_EXECUTE);
    }
    
    @Override
    public String toString() {
        Formatter f = new Formatter();
        // Builds an ls-like line: type flag, permission string, replication padded to 2, then
        // block size, owner, group and length. Each %N.Ns both pads and truncates, so an owner
        // longer than 8 characters is cut to 8.
        f.format("%c%s %2d %5.5s %8.8s %10.10s %5.5s", (isDir()? 'd':'-'),
                HdfsUtils.toPermissionString(getPermission()), getBlockReplication(),
                HdfsUtils.toSizeString(getBlockSize()), getOwner(), getGroup(),
                HdfsUtils.toSizeString(getLength()));
        // %1$ reuses the same Date for the ISO date (tF) and the time (tT). The Date reads
        // modificationTime as milliseconds since the epoch.
        f.format(" %1$tF %1$tT %2$s", new Date(getModificationTime()), getPath());
        // A Formatter created without a destination writes into its own StringBuilder, which out()
        // returns.
        return f.out().toString();
    }
}
