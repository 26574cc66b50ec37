package com.dalverio.studio.hadoop.client.hdfs.vfsio;

import com.dalverio.studio.hadoop.client.common.data.Token;
import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.hdfs.data.NotReplicatedYetException;
import com.dalverio.studio.hadoop.client.hdfs.data.PipelineAck;
import com.dalverio.studio.hadoop.client.hdfs.data.WriteBlockResponse;
import com.dalverio.studio.hadoop.client.hdfs.impl.DataChecksum;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutputStream;
import com.dalverio.studio.hadoop.client.io.rpc.RawConnection;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.lang.ArrayUtils;

/**
 * Writes a file through a pipeline of datanodes, one block at a time. The data is cut into
 * checksummed chunks and packets; the packets are sent by the writing thread, and a response
 * thread takes them off the ack queue as the pipeline acknowledges them. When a datanode fails,
 * it is dropped, the block is recovered on the others and the unacknowledged packets are sent
 * again.
 */
class DFSOutputStream extends OutputStream {

    /**
     * Most packets sent but not yet acknowledged.
     */
    private static final int MAX_PACKETS = 80;

    /**
     * Sequence number of the datanodes' keep-alive acks.
     */
    private static final long HEART_BEAT_SEQNO = -1L;

    private final DFSClient client;
    private final String src;
    private final long blockSize;
    private final DataChecksum checksum;
    private final int chunksPerPacket;
    private final int packetSize;

    // The chunk being filled and its sum.
    private final byte[] chunk;
    private int chunkLen;
    private final byte[] sum;

    private long seqno;
    private long bytesCurBlock;
    private DFSOutputPacket currentPacket;
    private boolean closed;

    @GuardedBy("ackQueue")
    private final LinkedList<DFSOutputPacket> ackQueue = new LinkedList<DFSOutputPacket>();

    // The block being written and its pipeline.
    private Block block;
    private DatanodeInfo[] nodes;
    private Token token;
    private RawConnection connection;
    private ResponseProcessor responder;
    private volatile IOException error;
    private volatile int errorIndex;

    /**
     * With lastBlock (an append into a block with room left), the block is recovered and its
     * pipeline reopened at once.
     */
    DFSOutputStream(DFSClient client, String src, long blockSize, @CheckForNull LocatedBlock lastBlock)
            throws IOException {
        this.client = client;
        this.src = src;
        this.blockSize = blockSize;
        DFSClientConfiguration config = client.getConfiguration();
        checksum = new DataChecksum(DataChecksum.CHECKSUM_CRC32, config.getIoBytesPerChecksum());
        int chunkSize = checksum.getBytesPerChecksum() + checksum.getChecksumSize();
        int headerSize = DFSConstants.PKT_HEADER_LEN + DFSConstants.SIZE_OF_INTEGER;
        chunksPerPacket = Math.max((config.getWritePacketSize() - headerSize + chunkSize - 1) / chunkSize, 1);
        packetSize = headerSize + chunkSize * chunksPerPacket;
        chunk = new byte[checksum.getBytesPerChecksum()];
        sum = new byte[checksum.getChecksumSize()];
        if (lastBlock != null) {
            block = lastBlock.getBlock();
            nodes = lastBlock.getLocations();
            token = lastBlock.getBlockToken();
            bytesCurBlock = lastBlock.getBlockSize();
            errorIndex = -1;
            recover(true);
        }
    }

    long nextSequenceNumber() {
        return seqno++;
    }

    int getChecksumSize() {
        return checksum.getChecksumSize();
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
        while (len > 0) {
            int n = Math.min(len, chunkRoom() - chunkLen);
            System.arraycopy(b, off, chunk, chunkLen, n);
            chunkLen += n;
            off += n;
            len -= n;
            if (chunkLen == chunkRoom()) {
                writeChunk();
            }
        }
    }

    /**
     * Chunks end at multiples of bytesPerChecksum within the block, and at the block's end.
     */
    private int chunkRoom() {
        int bytesPerChecksum = checksum.getBytesPerChecksum();
        return (int) Math.min(bytesPerChecksum - bytesCurBlock % bytesPerChecksum, blockSize - bytesCurBlock);
    }

    /**
     * A packet that starts inside a chunk (after an append) carries only the rest of that chunk.
     */
    private void writeChunk() throws IOException {
        if (currentPacket == null) {
            currentPacket = new DFSOutputPacket(this, packetSize, chunksPerPacket, bytesCurBlock);
        }
        checksum.calculateChunk(chunk, 0, chunkLen, sum, 0);
        currentPacket.writeChecksum(sum, 0, sum.length);
        currentPacket.writeData(chunk, 0, chunkLen);
        currentPacket.numChunks++;
        bytesCurBlock += chunkLen;
        chunkLen = 0;
        if (currentPacket.numChunks == currentPacket.maxChunks || bytesCurBlock == blockSize
                || currentPacket.offsetInBlock % checksum.getBytesPerChecksum() != 0) {
            sendPacket(bytesCurBlock == blockSize);
        }
    }

    /**
     * The last packet of a block is followed by a zero length; the block is closed once all its
     * packets are acknowledged. A failure here ends the stream.
     */
    private void sendPacket(boolean lastInBlock) throws IOException {
        DFSOutputPacket packet = currentPacket;
        currentPacket = null;
        packet.lastPacketInBlock = lastInBlock;
        try {
            if (connection == null) {
                nextBlock();
            }
            synchronized (ackQueue) {
                ackQueue.addLast(packet);
            }
            transfer(packet);
            waitForAcks(lastInBlock ? 0 : MAX_PACKETS);
        } catch (IOException e) {
            // The packet may be lost, so the stream cannot go on.
            closed = true;
            throw e;
        }
        if (lastInBlock) {
            closePipeline();
            bytesCurBlock = 0;
        }
    }

    private void transfer(DFSOutputPacket packet) {
        try {
            ByteBuffer buf = packet.getBuffer();
            HadoopDataOutputStream out = connection.getOutputStream();
            out.write(buf.array(), buf.position(), buf.remaining());
            if (packet.lastPacketInBlock) {
                out.writeInt(0);
            }
            out.flush();
        } catch (IOException e) {
            synchronized (ackQueue) {
                if (error == null) {
                    error = e;
                }
            }
        }
    }

    /**
     * Waits until at most max packets are unacknowledged, recovering the pipeline on errors.
     */
    private void waitForAcks(int max) throws IOException {
        while (true) {
            synchronized (ackQueue) {
                while (error == null && ackQueue.size() > max) {
                    try {
                        ackQueue.wait();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException("Interrupted while writing " + src);
                    }
                }
                if (error == null) {
                    return;
                }
            }
            recover(false);
        }
    }

    /**
     * Allocates the next block at the namenode and opens its pipeline; a block whose pipeline
     * cannot be opened is abandoned and another one allocated.
     */
    private void nextBlock() throws IOException {
        for (int retries = 3; ; retries--) {
            LocatedBlock located = addBlock();
            block = located.getBlock();
            nodes = located.getLocations();
            token = located.getBlockToken();
            if (openPipeline(false)) {
                return;
            }
            DFSClient.LOG.info("Abandoning " + block);
            client.getNamenode().abandonBlock(block, src, client.getClientName());
            if (retries == 0) {
                throw new IOException("Unable to create new block for " + src, error);
            }
        }
    }

    /**
     * The namenode refuses a new block until the previous one has enough replicas.
     */
    private LocatedBlock addBlock() throws IOException {
        long sleep = 400;
        for (int retries = 5; ; retries--) {
            try {
                return client.getNamenode().addBlock(src, client.getClientName());
            } catch (NotReplicatedYetException e) {
                if (retries == 0) {
                    throw e;
                }
                DFSClient.LOG.info("Not replicated yet, retrying " + src + ": " + e.getMessage());
                sleep(sleep);
                sleep *= 2;
            }
        }
    }

    /**
     * Drops the failed datanode (none when errorIndex is -1), has the others recover the block and
     * sends the unacknowledged packets down the new pipeline.
     */
    private void recover(boolean keepLength) throws IOException {
        do {
            closePipeline();
            if (errorIndex >= 0) {
                if (nodes.length <= 1) {
                    throw new IOException("All datanodes of " + block + " are bad. Aborting...", error);
                }
                DFSClient.LOG.warn("Error recovery for " + block + ": bad datanode "
                        + nodes[errorIndex].getName(), error);
                nodes = (DatanodeInfo[]) ArrayUtils.remove(nodes, errorIndex);
            }
            LocatedBlock recovered = client.recoverBlock(block, keepLength, nodes);
            block = recovered.getBlock();
            nodes = recovered.getLocations();
        } while (!openPipeline(true));
        ArrayList<DFSOutputPacket> unacked;
        synchronized (ackQueue) {
            unacked = new ArrayList<DFSOutputPacket>(ackQueue);
        }
        for (DFSOutputPacket packet : unacked) {
            transfer(packet);
        }
    }

    /**
     * Sends the write request to the first datanode. On failure the datanode named as first bad
     * link (else the first one) is marked as failed and false returned.
     */
    private boolean openPipeline(boolean recovery) {
        errorIndex = 0;
        String firstBadLink = "";
        RawConnection c = null;
        try {
            c = client.connect(nodes[0]);
            client.getDataProtocol().sendWriteBlock(c, block, checksum, nodes, recovery, token);
            WriteBlockResponse response = c.getHadoopProtocol().read(c.getInputStream(),
                    WriteBlockResponse.class);
            if (response.getCode() != 0) {
                firstBadLink = response.getFirstBadLink();
                throw new IOException("Bad connect ack with firstBadLink " + firstBadLink);
            }
        } catch (IOException e) {
            DFSClient.LOG.info("Exception in createBlockOutputStream " + e);
            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i].getName().equals(firstBadLink)) {
                    errorIndex = i;
                }
            }
            error = e;
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ex) {
                    DFSClient.LOG.debug("Failed to close " + c, ex);
                }
            }
            return false;
        }
        connection = c;
        error = null;
        responder = new ResponseProcessor(c, nodes);
        responder.start();
        return true;
    }

    private void closePipeline() {
        if (responder != null) {
            synchronized (ackQueue) {
                responder.closed = true;
            }
            responder = null;
        }
        // Closing the underlying connection keeps the streams of the RawConnection, which a
        // response thread may still be reading, from being set to null under it.
        if (connection != null) {
            try {
                connection.getConnection().close();
            } catch (IOException e) {
                DFSClient.LOG.debug("Failed to close " + connection, e);
            }
            connection = null;
        }
    }

    /**
     * Sends what is left, ends the last block and completes the file at the namenode.
     */
    @Override
    public synchronized void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (chunkLen > 0) {
                writeChunk();
            }
            if (currentPacket != null || bytesCurBlock != 0) {
                if (currentPacket == null) {
                    currentPacket = new DFSOutputPacket(this, packetSize, chunksPerPacket, bytesCurBlock);
                }
                sendPacket(true);
            }
            while (!client.getNamenode().complete(src, client.getClientName())) {
                DFSClient.LOG.debug("Could not complete file " + src + ", retrying...");
                sleep(400);
            }
        } finally {
            closePipeline();
            if (client.isRunning()) {
                client.leaseChecker.remove(src);
            }
        }
    }

    private void sleep(long millis) throws InterruptedIOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new InterruptedIOException("Interrupted while writing " + src);
        }
    }

    /**
     * Reads the pipeline's acks: per packet a sequence number and one status per datanode.
     */
    private class ResponseProcessor extends Thread {

        private final RawConnection connection;
        private final DatanodeInfo[] targets;
        @GuardedBy("ackQueue")
        private boolean closed;

        ResponseProcessor(RawConnection connection, DatanodeInfo[] targets) {
            super("ResponseProcessor for " + src);
            setDaemon(true);
            this.connection = connection;
            this.targets = targets;
        }

        @Override
        public void run() {
            int bad = 0;
            try {
                while (true) {
                    PipelineAck ack = connection.getHadoopProtocol().read(connection.getInputStream(),
                            PipelineAck.class);
                    long ackSeqno = ack.getSequenceNumber();
                    int replies = ack.getLength() >= 0 ? ack.getLength()
                            : (ackSeqno == HEART_BEAT_SEQNO ? 0 : targets.length);
                    for (int i = 0; i < replies; i++) {
                        if (!client.getDataProtocol().recvStatusSuccess(connection)) {
                            bad = i;
                            throw new IOException("Bad response for " + block + " from datanode "
                                    + targets[i].getName());
                        }
                    }
                    if (ackSeqno == HEART_BEAT_SEQNO) {
                        continue;
                    }
                    synchronized (ackQueue) {
                        if (closed) {
                            return;
                        }
                        DFSOutputPacket packet = ackQueue.peekFirst();
                        if (packet == null || packet.seqno != ackSeqno) {
                            throw new IOException("Unexpected ack " + ackSeqno + " for " + block);
                        }
                        ackQueue.removeFirst();
                        ackQueue.notifyAll();
                        if (packet.lastPacketInBlock) {
                            return;
                        }
                    }
                }
            } catch (IOException e) {
                synchronized (ackQueue) {
                    if (!closed) {
                        errorIndex = bad;
                        error = e;
                        ackQueue.notifyAll();
                    }
                }
            }
        }
    }
}
