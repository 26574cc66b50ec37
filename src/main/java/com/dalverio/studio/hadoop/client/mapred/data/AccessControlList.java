package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * An access control list as the server sends it: "*" for everyone, or the comma-separated users,
 * a blank and the comma-separated groups.
 */
@Immutable
public class AccessControlList {

    /**
     * The wire form is the ACL string as Text.
     */
    public static final Serializer<AccessControlList> SERIALIZER = new Serializer<AccessControlList>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, AccessControlList t) throws IOException {
            out.writeText(t.getACLString());
        }

        @Override
        public AccessControlList read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            return new AccessControlList(in.readText());
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.security.authorize.AccessControlList";
        }

        @Override
        public Class getLocalClass() {
            return AccessControlList.class;
        }
    };

    @Nonnull
    private final String aclString;

    public AccessControlList(@Nonnull String aclString) {
        this.aclString = aclString;
    }

    @Nonnull
    public String getACLString() {
        return aclString;
    }
}
