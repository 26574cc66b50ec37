/*
 * Closes, or reports the closed state of, a wrapped object; when the object is a dynamic proxy the
 * calls go to its invocation handler instead, which must then implement Closeable and
 * TestableCloseable.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Proxy;

public class CloseableAdapter implements TestableCloseable {

    private Object object;

    public CloseableAdapter(Object object) {
        this.object = object;
    }

    @Override
    public void close() throws IOException {
        Object target = object;
        if(Proxy.isProxyClass(target.getClass())) {
            target = Proxy.getInvocationHandler(target);
        }
        ((Closeable)target).close();
    }

    @Override
    public boolean isClosed() {
        Object target = object;
        if(Proxy.isProxyClass(target.getClass())) {
            target = Proxy.getInvocationHandler(target);
        }
        return ((TestableCloseable)target).isClosed();
    }
}
