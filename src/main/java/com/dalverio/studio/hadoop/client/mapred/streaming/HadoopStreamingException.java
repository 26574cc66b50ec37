/*
 * Signals an error while setting up a streaming job, such as a bad input format, output format,
 * combiner or partitioner name; each constructor passes its arguments to HadoopClientException.
 */
package com.dalverio.studio.hadoop.client.mapred.streaming;

import com.dalverio.studio.hadoop.client.HadoopClientException;

public class HadoopStreamingException extends HadoopClientException {

    public HadoopStreamingException() {
    }

    public HadoopStreamingException(String message) {
        super(message);
    }

    public HadoopStreamingException(String message, Throwable cause) {
        super(message, cause);
    }

    public HadoopStreamingException(Throwable cause) {
        super(cause);
    }

}
