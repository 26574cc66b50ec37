package com.dalverio.studio.hadoop.client.io.rpc;

import java.io.Closeable;

/**
 * This is similar to Closeable with a test for closedness.
 */
public interface TestableCloseable extends Closeable {

    /**
     * True once close has run; the streams and connection are no longer usable.
     */
    boolean isClosed();

}
