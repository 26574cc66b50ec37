package com.dalverio.studio.hadoop.client.io.connection;

import com.jcraft.jsch.UserInfo;

import java.io.Serializable;

/**
 * The user-info used for generating the session.
 */
public abstract class SSHUserInfo implements UserInfo, Serializable {

    /**
     * The ssh login settings used to create the session.
     */
    protected final SSHLogin login;

    /**
     * The login is kept as given, with no null check.
     */
    public SSHUserInfo(SSHLogin login) {
        this.login = login;
    }

    /**
     * @return The ssh login settings used to create the session.
     */
    public SSHLogin getLogin() {
        return login;
    }

    /**
     * Called when password authentication failed; does nothing by default.
     */
    public void passwordAuthFailed() {
    }

}
