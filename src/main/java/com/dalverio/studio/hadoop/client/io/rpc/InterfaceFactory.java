/*
 * Contract for building an implementation of interface A for a given protocol from a parameter of
 * type P.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * A factory for service interfaces.
 */
public interface InterfaceFactory<A, P> {

    public A newImplementation(@Nonnull HadoopProtocol proto,
            P parameter) throws IOException;
}
