/*
 * Wraps a permission short that goes over the wire as a single short. It defaults to 0777 and can
 * clear bits with a umask. Instances are mutable: applyUMask and setPermissions change the stored
 * bits in place.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.hdfs.HdfsUtils;
import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class FsPermission {

    public static final Serializer<FsPermission> SERIALIZER = new Serializer<FsPermission>() {
        public void write(HadoopProtocol proto, HadoopDataOutput out, FsPermission t) throws IOException {
            out.writeShort(t.perms);
        }

        public FsPermission read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            FsPermission ret = new FsPermission();
            ret.perms = in.readShort();
            return ret;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.fs.permission.FsPermission";
        }

        public Class getLocalClass() {
            return FsPermission.class;
        }
    };
    /**
     * These are octal literals: DEFAULT is 0777 (511 decimal) and DEFAULT_UMASK is 022.
     */
    public static final short DEFAULT = 0777;
    public static final short DEFAULT_UMASK = 022;
    private short perms;

    public FsPermission() {
        this(DEFAULT);
    }

    public FsPermission(short perms) {
        this.perms = perms;
    }

    /**
     * The cast keeps only the low 16 bits of the int.
     */
    public FsPermission(int perms) {
        this((short) perms);
    }

    public short getPermissions() {
        return perms;
    }

    public void setPermissions(short perms) {
        this.perms = perms;
    }
    
    public void applyUMask(short umask) {
        // Clears every bit that is set in the mask: 0777 with umask 022 becomes 0755. Applying the
        // same mask again changes nothing further.
        perms &= ~umask;
    }

    public void applyUMask(FsPermission umask) {
        applyUMask(umask.perms);
    }

    @Override
    public String toString() {
        return HdfsUtils.toPermissionString(perms);
    }
}
