/*
 * Client exception with no state of its own; its four constructors pass the message and cause on
 * to HadoopClientException.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.HadoopClientException;

public class NotReplicatedYetException extends HadoopClientException {

    public NotReplicatedYetException() {
    }

    public NotReplicatedYetException(String message) {
        super(message);
    }

    public NotReplicatedYetException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotReplicatedYetException(Throwable cause) {
        super(cause);
    }

}
