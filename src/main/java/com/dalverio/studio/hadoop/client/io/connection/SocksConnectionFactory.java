/*
 * Sends the inherited socket connections through the given proxy by overriding only createSocket.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import java.net.Proxy;
import java.net.Socket;

public class SocksConnectionFactory extends SocketConnectionFactory {

    private Proxy proxy;

    public SocksConnectionFactory(Proxy proxy) {
        this.proxy = proxy;
    }

    @Override
    protected Socket createSocket() {
        return new Socket(proxy);

    }

}
