/*
 * Abstract base for user identity types, exposing a user name and group names. Its SERIALIZER only
 * maps this type to the remote Hadoop UserGroupInformation class name. Both write and read throw
 * UnsupportedOperationException, so concrete values such as UnixUserGroupInformation are handled
 * by their own serializer instead.
 */
package com.dalverio.studio.hadoop.client.common.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public abstract class UserGroupInformation {
    public static final Serializer<UserGroupInformation> SERIALIZER = new Serializer<UserGroupInformation>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, UserGroupInformation t) throws IOException {
            throw new UnsupportedOperationException("Cannot write abstract class.");
        }

        @Override
        public UserGroupInformation read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            throw new UnsupportedOperationException("Cannot read abstract class.");
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.security.UserGroupInformation";
        }

        @Override
        public Class getLocalClass() {
            return UserGroupInformation.class;
        }
    };
    
    public abstract String getUserName();

    public abstract String[] getGroupNames();

}
