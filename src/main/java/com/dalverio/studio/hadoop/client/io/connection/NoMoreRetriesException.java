package com.dalverio.studio.hadoop.client.io.connection;

/**
 * Thrown to signal that no further retries should be attempted.
 *
 */
public class NoMoreRetriesException extends RuntimeException {
    // no additional methods -- just a marker
}
