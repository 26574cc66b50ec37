/*
 * Opens plain TCP connections as Connection objects built on the socket's own streams, applying a
 * configurable connect timeout, read timeout and send buffer size. newConnection gets its socket
 * from createSocket, the hook subclasses override to choose the socket type, then applies the
 * settings and connects. Closing the connection closes the socket.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SocketConnectionFactory
        extends ConnectionFactory {

    /**
     * Logs under the ConnectionFactory category rather than this class.
     */
    private static final Log LOG = LogFactory.getLog(ConnectionFactory.class);

    /**
     * In milliseconds; 0 makes Socket.connect wait with no timeout.
     */
    private int socketConnectTimeout = 0;

    /**
     * Read timeout in milliseconds; 0 or less leaves reads blocking.
     */
    private int socketTimeout = 0;

    /**
     * Applied only when positive; the default of -1 keeps the platform's buffer size.
     */
    private int socketSendBufferSize = -1;

    public SocketConnectionFactory() {
    }

    public int getSocketConnectTimeout() {
        return socketConnectTimeout;
    }

    public void setSocketConnectTimeout(int socketConnectTimeout) {
        this.socketConnectTimeout = socketConnectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getSocketSendBufferSize() {
        return socketSendBufferSize;
    }

    public void setSocketSendBufferSize(int socketSendBufferSize) {
        this.socketSendBufferSize = socketSendBufferSize;
    }

    protected Socket createSocket() {
        return new Socket();
    }

    @Override
    public Connection newConnection(SocketAddress addr) throws IOException {
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Connecting to " + addr);
            }
            // resolve unresolved addresses before connecting

            if (addr instanceof InetSocketAddress) {
                InetSocketAddress inetAddr = (InetSocketAddress) addr;
                if (inetAddr.isUnresolved()) {
                    // Rebuilding the address tries name resolution again; if it still fails,
                    // connect throws and the error is wrapped below.
                    addr = new InetSocketAddress(inetAddr.getHostName(), inetAddr.getPort());
                }
            }

            Socket s = createSocket();
            if (getSocketSendBufferSize() > 0) {
                s.setSendBufferSize(getSocketSendBufferSize());
            }
            if (getSocketTimeout() > 0) {
                s.setSoTimeout(getSocketTimeout());
            }
            s.connect(addr, getSocketConnectTimeout());
            if (LOG.isDebugEnabled()) {
                LOG.debug("Connected to " + addr);
            }
            return new SocketConnection(s);
        } catch (IOException e) {
            // Each I/O failure is rethrown with the target address in the message and the original
            // exception as the cause.
            throw new IOException("Connection to " + addr + " failed: " + e, e);
        }
    }

    private static class SocketConnection extends Connection {

        private Socket socket;

        public SocketConnection(Socket socket) throws IOException {
            super(socket.getInputStream(), socket.getOutputStream());
            this.socket = socket;
        }

        @Override
        public void close() throws IOException {
            // Closing the socket also closes both streams handed to the superclass.
            socket.close();
        }

        @Override
        public String toString() {
            return String.valueOf(socket);
        }

    }

}
