package com.dalverio.studio.hadoop.client.io.connection;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.CheckForNull;

/**
 * The settings identifying an ssh login: host, port, user and optional private key file. A value
 * object, usable as a map key.
 */
public class SSHLogin implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String host;
    private final int port;
    private final String user;
    private final String privateKeyFileName;

    public SSHLogin(String host, int port, String user, @CheckForNull String privateKeyFileName) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.privateKeyFileName = privateKeyFileName;
    }

    /**
     * @return the private key file name, or null when no key is used
     */
    @CheckForNull
    public String getPrivateKeyFileName() {
        return privateKeyFileName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SSHLogin)) {
            return false;
        }
        SSHLogin o = (SSHLogin) obj;
        return port == o.port && Objects.equals(host, o.host) && Objects.equals(user, o.user)
                && Objects.equals(privateKeyFileName, o.privateKeyFileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port, user, privateKeyFileName);
    }

    @Override
    public String toString() {
        return user + "@" + host + ":" + port + (privateKeyFileName != null ? " (key " + privateKeyFileName + ")" : "");
    }
}
