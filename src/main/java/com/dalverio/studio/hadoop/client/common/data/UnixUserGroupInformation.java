/*
 * Carries a user name and group names and serializes them in the string form of Hadoop 18 to 20
 * UnixUserGroupInformation. A record holds the marker "STRING_UGI" as Text, the user name as Text,
 * a VInt group count and each group as Text. read requires that marker and rejects a negative
 * count. A default-constructed instance holds a fixed placeholder user and one placeholder group,
 * and the two-argument constructor replaces them after rejecting a null name.
 */
package com.dalverio.studio.hadoop.client.common.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

/**
 * Represents Hadoop's UnixUserGroupInformation.
 */
public class UnixUserGroupInformation extends UserGroupInformation {

    private static final String UGI_TECHNOLOGY = "STRING_UGI";
    /** Serializer for Hadoop 18, 19 and 20 */
    public static final Serializer<UnixUserGroupInformation> SERIALIZER_V18_V19_V20 = new Serializer<UnixUserGroupInformation>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, UnixUserGroupInformation t) throws IOException {
            // The technology marker comes first, as a Text
            out.writeText(UGI_TECHNOLOGY);
            
            // Hadoop just writes Text objects in a regular way
            assert t.getUserName() != null : "Cannot write null user name";
            // These assertions only run when assertions are enabled, so in a default JVM nothing
            // here checks for null.
            out.writeText(t.getUserName());

            // The number of groups follows
            out.writeVInt(t.groupNames.length);

            // Hadoop writes out normal text objects
            for (String groupName : t.groupNames) {
                assert groupName != null : "Cannot write null group name";
                out.writeText(groupName);
            }
        }

        @Override
        public UnixUserGroupInformation read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            UnixUserGroupInformation ugi = new UnixUserGroupInformation();

            // The technology marker comes first and must match
            String tech = in.readText();

            if (!UGI_TECHNOLOGY.equals(tech)) {
                throw new IOException("Expected literal String " + UGI_TECHNOLOGY + " but got " + tech);
            }

            // The user name passes through SharedObject.getNullable before it is stored, while
            // group names are stored as read.
            ugi.userName  = SharedObject.getNullable(in.readText());

            // Hadoop reads out normal Text objects
            int groups = in.readVInt();
            if (groups < 0) {
                throw new IOException("Invalid number of groups: " + groups);
            }
            // A zero count gives an empty array; the check above keeps a negative count from
            // reaching the allocation.
            ugi.groupNames = new String[groups];
            for (int i = 0; i < groups; i++) {
                ugi.groupNames[i] = in.readText();
            }

            return ugi;
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.security.UnixUserGroupInformation";
        }

        @Override
        public Class getLocalClass() {
            return UnixUserGroupInformation.class;
        }
    };
    /**
     * Shared by every default-constructed instance, and getGroupNames returns this same array, so
     * changing its elements affects all such instances.
     */
    private static final String[] DEFAULT_GROUPS = {"Tardis"};
    private String userName = "DrWho";
    private String[] groupNames = DEFAULT_GROUPS;

    public UnixUserGroupInformation() { }

    /**
     * Every name is checked before any field is assigned, so a rejected call leaves the defaults
     * intact; a null groupNames array throws NullPointerException from the loop. The array is kept
     * by reference, not copied.
     */
    public UnixUserGroupInformation(String userName, String[] groupNames) {
        if (userName == null) throw new NullPointerException("userName was null");
        for (String groupName : groupNames) {
            if (groupName == null) throw new NullPointerException("groupName was null");
        }
        this.userName = userName;
        this.groupNames = groupNames;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    /**
     * Unlike the constructor, this setter and setGroupNames do no null checks.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String[] getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(String[] groupNames) {
        this.groupNames = groupNames;
    }
}
