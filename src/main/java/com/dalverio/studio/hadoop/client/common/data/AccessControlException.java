package com.dalverio.studio.hadoop.client.common.data;

import com.dalverio.studio.hadoop.client.HadoopClientException;

/**
 * The server denied an operation for lack of permission. The (String) constructor is the one used
 * when a remote error is mapped to this class.
 */
public class AccessControlException extends HadoopClientException {

    public AccessControlException() {
    }

    public AccessControlException(String message) {
        super(message);
    }

    public AccessControlException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccessControlException(Throwable cause) {
        super(cause);
    }

}
