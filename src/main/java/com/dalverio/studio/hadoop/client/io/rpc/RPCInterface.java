/*
 * Marks RPC-reached remote interfaces; it adds nothing beyond close and isClosed.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

public interface RPCInterface extends TestableCloseable {

}
