package com.dalverio.studio.hadoop.client.io.rpc;

/**
 * The possible RPC status values.
 */
public enum RPCStatus {
    /** RPC was successful to this point */
    OK,
    /** Server replied with an error */
    ERROR,
    /** A fatal error occured, RPC cannot be used on this connection anymore. */
    FATAL
}
