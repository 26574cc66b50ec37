/*
 * Represents one tunnelled TCP connection carried by a JSch direct-tcpip channel, doing its I/O
 * through the given streams and disconnecting the channel when the connection closes.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import com.jcraft.jsch.ChannelDirectTCPIP;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SSH specific {@link Connection} instance.
 *
 */
class SSHConnection extends Connection {
    private static final Log LOG = LogFactory.getLog(SSHConnection.class);
    private ChannelDirectTCPIP chan;

    public SSHConnection(ChannelDirectTCPIP chan, InputStream in, OutputStream out) throws IOException {
        super(in, out);
        this.chan = chan;
    }

    /* (non-Javadoc)
     * @see com.dalverio.studio.hadoop.client.io.connection.Connection#close()
     */
    @Override
    public void close() throws IOException {
        // The base connection is closed first, then the channel is disconnected.
        super.close();
        chan.disconnect();
    }

    /* (non-Javadoc)
     * @see com.dalverio.studio.hadoop.client.io.connection.Connection#toString()
     */
    @Override
    public String toString() {
        try {
            Session s = this.chan.getSession();
            // Describes the channel and the SSH host it runs through, e.g. "Channel 3 / SSH to
            // gateway:22 (connected) (open)".
            return "Channel " + chan.getId() + " / SSH to " + s.getHost() + ":" + s.getPort() + (chan.isConnected() ? " (connected)" : " (not-connected)")
                    + (chan.isClosed() ? " (closed)" : " (open)");
        } catch (JSchException e) {
            // getSession can fail with JSchException; the channel's own string is then returned,
            // so toString does not throw for that reason.
            LOG.error("Failed to get session from channel", e);
            return String.valueOf(chan);
        }
    }

}
