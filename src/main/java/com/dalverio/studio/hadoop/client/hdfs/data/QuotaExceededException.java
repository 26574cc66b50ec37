package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.HadoopClientException;

/**
 * The namenode refused an operation because it would exceed a directory quota. The (String)
 * constructor is the one used when a remote error is mapped to this class.
 */
public class QuotaExceededException extends HadoopClientException {

    public QuotaExceededException() {
    }

    public QuotaExceededException(String message) {
        super(message);
    }

    public QuotaExceededException(String message, Throwable cause) {
        super(message, cause);
    }

    public QuotaExceededException(Throwable cause) {
        super(cause);
    }

}
