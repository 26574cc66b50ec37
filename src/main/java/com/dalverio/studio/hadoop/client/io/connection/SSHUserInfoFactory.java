package com.dalverio.studio.hadoop.client.io.connection;

import com.dalverio.studio.hadoop.client.common.PrioritizedService;

/**
 * Implementations are found by PrioritizedServiceLoader, and SSHEnvironment uses only the first
 * one.
 */
public interface SSHUserInfoFactory extends PrioritizedService {

    /**
     * @param sshLogin The ssh login settings.
     * @return A new ssh user info.
     */
    SSHUserInfo newUserInfo(SSHLogin sshLogin);

}
