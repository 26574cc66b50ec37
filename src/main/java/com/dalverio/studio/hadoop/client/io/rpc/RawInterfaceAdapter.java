package com.dalverio.studio.hadoop.client.io.rpc;

/**
 * This class is useful to transform raw interfaces into it's serialized version.
 * The main purpose is to deserialize parameter arguments from the remote and
 * serialize them to one of our Interfaces.
 */
public class RawInterfaceAdapter {

}
