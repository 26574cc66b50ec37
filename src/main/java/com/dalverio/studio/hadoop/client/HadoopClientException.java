/*
 * Defines a checked exception for failures while talking with Hadoop; because it extends
 * IOException, any code that already handles IOException also catches it.
 */
package com.dalverio.studio.hadoop.client;

import java.io.IOException;

/**
 * A generic exception related to talking with Hadoop.
 */
public class HadoopClientException extends IOException {

    public HadoopClientException(Throwable cause) {
        super(cause);
    }

    public HadoopClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public HadoopClientException(String message) {
        super(message);
    }

    /**
     * Leaves both message and cause null.
     */
    public HadoopClientException() {
    }

}
