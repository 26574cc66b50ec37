package com.dalverio.studio.hadoop.client.io.rpc;

/**
 * A RawInterface is a remote interface that will be used over an established
 * RawConnection (Java Socket) and does not use RPC semantics (as provided
 * by Java VM and Hadoop Version + Authentication).
 * For example, HTTP-capable are good candidates for a RawInterface.
 *
 */
public interface RawInterface {

}
