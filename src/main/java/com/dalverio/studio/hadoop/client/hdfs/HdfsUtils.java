package com.dalverio.studio.hadoop.client.hdfs;

public class HdfsUtils {
    /**
     * One suffix per power of 1024, starting with plain bytes.
     */
    private static final String SIZE_SUFFIXES = "bKMGTPEZY";
    /**
     * The bit layout matches octal POSIX modes: 0x1FF is 0777, and 0x1ED (0755) renders as
     * "rwxr-xr-x".
     */
    public static final short OTHER_EXECUTE = 0x01;
    public static final short OTHER_WRITE   = 0x02;
    public static final short OTHER_READ    = 0x04;
    public static final short GROUP_EXECUTE = 0x08;
    public static final short GROUP_WRITE   = 0x10;
    public static final short GROUP_READ    = 0x20;
    public static final short USER_EXECUTE  = 0x40;
    public static final short USER_WRITE    = 0x80;
    public static final short USER_READ     = 0x100;

    /**
     * Convert a size in bytes to a human-readable string
     * 
     * @param size
     *            the size to convert to a string
     * @return A human-readable string representing the size and power-of-two suffix (b, K, M, etc)
     */
    public static String toSizeString(long size) {
        return toSizeString(size, null);
    }

    /**
     * Scales by 1024 and truncates, never rounds. 1536 gives "1K" and 1048575 gives "1023K".
     * byteSuffix is only used for values below 1024, and negative sizes are returned unscaled.
     */
    public static String toSizeString(long size, String byteSuffix) {
        if (size < 1024l) {
            return byteSuffix != null ? String.valueOf(size) + byteSuffix : String.valueOf(size);
        }
        for (int i = 0; i < SIZE_SUFFIXES.length(); i++) {
            if (size < 1024l) {
                return String.valueOf(size) + SIZE_SUFFIXES.charAt(i);
            }

            size >>= 10;
        }

        return "BIG! (HALP!)";
    }
    
    /**
     * field is a single-bit mask; any set bit yields c, otherwise '-'.
     */
    private static char toPermissionChar(short perms, int field, char c) {
        if ((perms & field) != 0) {
            return c;
        }
        
        return '-';
    }
    
    /**
     * Convert 9 bits of permissions to a 9-character POSIX permission {@code String}
     * 
     * @param perms
     *            bit or'd permission flags.
     * @return A POSIX-style permission string, with (r)ead, (w)rite and e(x)ecute for user, group and other
    */
    public static String toPermissionString(short perms) {
        StringBuilder buf = new StringBuilder();
        
        buf.append(toPermissionChar(perms, USER_READ, 'r'));
        buf.append(toPermissionChar(perms, USER_WRITE, 'w'));
        buf.append(toPermissionChar(perms, USER_EXECUTE, 'x'));
        
        buf.append(toPermissionChar(perms, GROUP_READ, 'r'));
        buf.append(toPermissionChar(perms, GROUP_WRITE, 'w'));
        buf.append(toPermissionChar(perms, GROUP_EXECUTE, 'x'));

        buf.append(toPermissionChar(perms, OTHER_READ, 'r'));
        buf.append(toPermissionChar(perms, OTHER_WRITE, 'w'));
        buf.append(toPermissionChar(perms, OTHER_EXECUTE, 'x'));
        
        return buf.toString();
    }

}
