/*
 * Provides file-system operations on a distributed store. Namespace calls go straight to an RPC
 * proxy for the namenode, while reads and writes move block data over raw connections opened to
 * datanodes. create and append first register the file at the namenode, then wrap it in a
 * DFSOutputStream and put it into the lease checker, which holds it until the stream or the client
 * closes. Reads use the inner DFSInputStream, which gets block locations from the namenode, picks
 * a datanode per block and checks every packet against its sums. Once close clears running,
 * checkOpen rejects new create, append and open calls, and output streams no longer remove
 * themselves from the lease checker.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfsio;

import com.dalverio.studio.hadoop.client.config.HadoopConfigurationUtils;
import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;
import com.dalverio.studio.hadoop.client.hdfs.data.FsPermission;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlocks;
import com.dalverio.studio.hadoop.client.hdfs.impl.DataChecksum;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDataProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDatanodeProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientProtocol;
import com.dalverio.studio.hadoop.client.io.HadoopDataInputStream;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;
import com.dalverio.studio.hadoop.client.io.rpc.RawConnection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Talks to the namenode over RPC for the namespace and to the datanodes directly for block data.
 * Files being written are registered with a lease checker until they are closed.
 */
public class DFSClient {

    static final Log LOG = LogFactory.getLog(DFSClient.class);

    private final DFSClientConfiguration config;
    private final HadoopProtocol proto;
    private final HdfsClientProtocol namenode;
    private final HdfsClientDataProtocol dataProtocol;
    /**
     * The same name goes with create, append, renewLease and every block read, so the namenode can
     * tie the client's requests together; nextInt may be negative, giving names such as
     * DFSClient_-42.
     */
    private final String clientName = "DFSClient_" + new Random().nextInt();
    /**
     * Maps paths to the output streams of files open for writing; create and append add to it, and
     * DFSOutputStream.close removes its entry only while the client is running.
     */
    final DFSLeaseChecker leaseChecker = new DFSLeaseChecker(this);
    /**
     * Cleared once by close and never set again; checkOpen and isRunning read it.
     */
    private volatile boolean running = true;

    public DFSClient(DFSClientConfiguration config) throws IOException {
        this.config = config;
        this.proto = config.getHadoopProtocol();
        this.namenode = proto.newImplementation(HdfsClientProtocol.class, config.getConnectionFactory(),
                config.getNamenodeAddress(), config);
        // Built without an address; its calls run on the per-block connections that connect opens.
        this.dataProtocol = proto.newImplementation(HdfsClientDataProtocol.class, this);
    }

    public String getClientName() {
        return clientName;
    }

    boolean isRunning() {
        return running;
    }

    DFSClientConfiguration getConfiguration() {
        return config;
    }

    HdfsClientProtocol getNamenode() {
        return namenode;
    }

    HdfsClientDataProtocol getDataProtocol() {
        return dataProtocol;
    }

    /**
     * Only create, append and open call this; the namespace methods go to the namenode proxy
     * without it.
     */
    private void checkOpen() throws IOException {
        if (!running) {
            throw new IOException("Filesystem closed");
        }
    }

    void renewLease() throws IOException {
        namenode.renewLease(clientName);
    }

    /**
     * Stops the client first, so the streams closed by the lease checker do not unregister
     * themselves from the map it is walking; they still complete their files at the namenode.
     */
    public void close() throws IOException {
        // A second close returns here, so the namenode proxy is not closed twice.
        if (!running) {
            return;
        }
        running = false;
        try {
            leaseChecker.close();
            // If the join is interrupted, the exception is only logged; the finally block still
            // closes the namenode proxy.
            leaseChecker.interruptAndJoin();
        } catch (InterruptedException e) {
            LOG.debug("Interrupted while closing " + clientName, e);
        } finally {
            namenode.close();
        }
    }

    public boolean exists(String src) throws IOException {
        // Relies on getFileInfo returning null for a missing path rather than throwing.
        return getFileInfo(src) != null;
    }

    public boolean mkdirs(String src) throws IOException {
        return namenode.mkdirs(src, maskedPermission());
    }

    @CheckForNull
    public FileStatus getFileInfo(String src) throws IOException {
        return namenode.getFileInfo(src);
    }

    public FileStatus[] listPaths(String src) throws IOException {
        return namenode.getListing(src);
    }

    public boolean delete(String src, boolean recursive) throws IOException {
        return namenode.delete(src, recursive);
    }

    public boolean rename(String src, String dst) throws IOException {
        return namenode.rename(src, dst);
    }

    public LocatedBlocks getBlockLocations(String src, long start, long length) throws IOException {
        return namenode.getBlockLocations(src, start, length);
    }

    public OutputStream create(String src, boolean overwrite) throws IOException {
        checkOpen();
        // The namenode call comes first: if it throws, no stream is built and nothing enters the
        // lease checker. The stream gets no last block, so its first packet allocates a new block.
        namenode.create(src, maskedPermission(), clientName, overwrite, config.getDefaultReplication(),
                config.getDefaultBlockSize());
        OutputStream out = new DFSOutputStream(this, src, config.getDefaultBlockSize(), null);
        leaseChecker.put(src, out);
        return out;
    }

    /**
     * The namenode returns the last block only when it has room left; writing then goes on in
     * that block.
     */
    public OutputStream append(String src) throws IOException {
        checkOpen();
        // Fetched first to throw FileNotFoundException before asking the namenode to append, and
        // for the block size the stream cuts blocks at.
        FileStatus status = getFileInfo(src);
        if (status == null) {
            throw new FileNotFoundException("File not found: " + src);
        }
        LocatedBlock lastBlock = namenode.append(src, clientName);
        OutputStream out = new DFSOutputStream(this, src, status.getBlockSize(), lastBlock);
        leaseChecker.put(src, out);
        return out;
    }

    public InputStream open(String src) throws IOException {
        return open(src, 0);
    }

    public InputStream open(String src, long offset) throws IOException {
        checkOpen();
        // The offset is not checked here; one at or past the file length makes the first read
        // return -1.
        return new DFSInputStream(src, offset);
    }

    private FsPermission maskedPermission() {
        FsPermission masked = new FsPermission();
        masked.applyUMask(config.getDefaultUmask());
        return masked;
    }

    /**
     * Opens a data connection to the node's transfer address (host:port).
     */
    RawConnection connect(DatanodeInfo node) throws IOException {
        InetSocketAddress addr = HadoopConfigurationUtils.toInetSocketAddress(node.getName());
        ConnectionFactory factory = config.getConnectionFactory();
        // With no configured factory the default one is used for data connections.
        if (factory == null) {
            factory = ConnectionFactory.getDefault();
        }
        return new RawConnection(proto, factory.newBlockableConnection(addr.getHostString(), addr.getPort()));
    }

    /**
     * Asks the first of targets, over its IPC port, to bring the block's replicas on targets to a
     * common length under a new generation stamp.
     */
    LocatedBlock recoverBlock(Block block, boolean keepLength, DatanodeInfo[] targets) throws IOException {
        // The host comes from the transfer address but the port is the IPC port; the address is
        // left unresolved for the connection to resolve.
        InetSocketAddress addr = InetSocketAddress.createUnresolved(
                HadoopConfigurationUtils.toInetSocketAddress(targets[0].getName()).getHostString(),
                targets[0].getIpcPort());
        HdfsClientDatanodeProtocol datanode = proto.newImplementation(HdfsClientDatanodeProtocol.class,
                config.getConnectionFactory(), addr, config);
        // The proxy is closed whether recovery succeeds or throws.
        try {
            return datanode.recoverBlock(block, keepLength, targets);
        } finally {
            datanode.close();
        }
    }

    /**
     * Reads a file block by block from its datanodes, verifying every chunk. A datanode that
     * fails is left for the block's next location; once none is left, the locations are fetched
     * again, up to maxBlockAcquireFailures times.
     */
    private class DFSInputStream extends InputStream {

        private final String src;
        /**
         * Fixed when the stream opens; reads end there even if the file grows later.
         */
        private final long fileLength;
        /**
         * Covers only the prefetched range; findBlock and chooseNode replace it with a fresh list
         * at the current position.
         */
        private List<LocatedBlock> blocks;
        /**
         * Keyed by datanode name; cleared only when chooseNode fetches the locations again.
         */
        private final Set<String> deadNodes = new HashSet<String>();
        /**
         * Reset by each read call, so maxBlockAcquireFailures limits location fetches per call,
         * not per stream.
         */
        private int failures;
        private long pos;
        private boolean closed;

        // The block being read: its connection, checksum and the data of the current packet.
        private RawConnection connection;
        private DatanodeInfo node;
        private long blockStart;
        private DataChecksum checksum;
        /**
         * Bytes the datanode sends before pos, because it starts at a chunk boundary; readPacket
         * drops them.
         */
        private long skip;
        private boolean lastPacket;
        /**
         * Reused between packets and only ever grown; packetPos == packetLen means nothing is left
         * to hand out.
         */
        private byte[] packet = new byte[0];
        private int packetPos;
        private int packetLen;

        DFSInputStream(String src, long offset) throws IOException {
            this.src = src;
            // Locations are fetched from offset 0 whatever the start offset; findBlock fetches
            // again at pos when the offset lies beyond that range.
            LocatedBlocks located = fetchBlocks(0);
            this.fileLength = located.getFileLength();
            this.blocks = located.getLocatedBlocks();
            this.pos = offset;
        }

        private LocatedBlocks fetchBlocks(long offset) throws IOException {
            LocatedBlocks located = namenode.getBlockLocations(src, offset, config.getPrefetchSize());
            if (located == null) {
                throw new FileNotFoundException("Cannot open filename " + src);
            }
            return located;
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            // The mask maps the byte to 0..255 so -1 stays free for end of file; a byte of -1 is
            // returned as 255.
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            if (closed) {
                throw new IOException("Stream closed");
            }
            if (pos >= fileLength) {
                return -1;
            }
            if (len == 0) {
                return 0;
            }
            failures = 0;
            // Each pass takes one step: open a block, finish a block after its last packet, or
            // read a packet. A packet that was empty or entirely skipped keeps the loop going.
            while (packetPos == packetLen) {
                if (connection == null) {
                    LocatedBlock block = findBlock(pos);
                    DatanodeInfo chosen = chooseNode(block);
                    try {
                        openBlock(block, chosen);
                    } catch (IOException e) {
                        // fail marks the node dead and drops the connection, so the next pass
                        // picks another location; exceptions from findBlock and chooseNode reach
                        // the caller.
                        fail(e);
                    }
                } else if (lastPacket) {
                    try {
                        // All data was already verified, so a failed status send is only logged;
                        // closeBlock then lets the next pass open the block holding pos.
                        dataProtocol.sendChecksumOk(connection);
                    } catch (IOException e) {
                        LOG.debug("Could not send checksum ok to " + node.getName(), e);
                    }
                    closeBlock();
                } else {
                    try {
                        readPacket();
                    } catch (IOException e) {
                        fail(e);
                    }
                }
            }
            // Never crosses a packet, so short counts are normal: with 12 bytes left in the packet
            // and len 100, read returns 12.
            int n = Math.min(len, packetLen - packetPos);
            System.arraycopy(packet, packetPos, b, off, n);
            packetPos += n;
            pos += n;
            return n;
        }

        private LocatedBlock findBlock(long offset) throws IOException {
            // At most two passes: the cached list, then one fetched at offset; a second miss
            // throws.
            for (int i = 0; ; i++) {
                for (LocatedBlock block : blocks) {
                    long start = block.getStartOffset();
                    // Blocks cover half-open ranges: with start 0 and size 134217728, offset
                    // 134217728 belongs to the next block.
                    if (start <= offset && offset < start + block.getBlockSize()) {
                        return block;
                    }
                }
                if (i > 0) {
                    throw new IOException("No block at offset " + offset + " of " + src);
                }
                blocks = fetchBlocks(offset).getLocatedBlocks();
            }
        }

        private DatanodeInfo chooseNode(LocatedBlock block) throws IOException {
            // Locations are tried in the order the namenode gives. With a limit of 3, locations
            // are fetched again at most three times per read call; once failures reaches 3, the
            // call throws.
            while (true) {
                for (DatanodeInfo candidate : block.getLocations()) {
                    if (!deadNodes.contains(candidate.getName())) {
                        return candidate;
                    }
                }
                if (failures >= config.getMaxBlockAcquireFailures()) {
                    throw new IOException("Could not obtain " + block.getBlock() + " of " + src);
                }
                LOG.info("Could not obtain " + block.getBlock() + " from any node, fetching locations again");
                failures++;
                deadNodes.clear();
                blocks = fetchBlocks(pos).getLocatedBlocks();
                // Looked up again in the fresh list, as the block's locations may have changed.
                block = findBlock(pos);
            }
        }

        /**
         * Requests the rest of the block from pos on; the datanode starts at the chunk holding pos.
         */
        private void openBlock(LocatedBlock block, DatanodeInfo chosen) throws IOException {
            node = chosen;
            blockStart = block.getStartOffset();
            // With pos 1000 and blockStart 0, the request covers bytes 1000 to the end of the
            // block.
            long offsetInBlock = pos - blockStart;
            connection = connect(chosen);
            dataProtocol.sendReadBlock(connection, block.getBlock().getBlockID(),
                    block.getBlock().getGenerationStamp(), offsetInBlock,
                    block.getBlockSize() - offsetInBlock, clientName, block.getBlockToken());
            if (!dataProtocol.recvStatusSuccess(connection)) {
                throw new IOException("Got error for OP_READ_BLOCK of " + block.getBlock());
            }
            HadoopDataInputStream in = connection.getInputStream();
            // The checksum header comes before the first packet and fixes the chunk size used in
            // readPacket.
            checksum = DataChecksum.readHeader(in);
            // The datanode answers with the offset of its first chunk: with 512-byte chunks and
            // offsetInBlock 1000 it starts at 512, giving skip 488.
            skip = offsetInBlock - in.readLong();
            // Reset so the new block is not finished on the next pass of read's loop.
            lastPacket = false;
        }

        /**
         * A packet is its header, the sums of its chunks and then their data.
         */
        private void readPacket() throws IOException {
            HadoopDataInputStream in = connection.getInputStream();
            // Unused header fields must still be read to stay in step with the stream.
            in.readInt(); // packet length
            long offsetInBlock = in.readLong();
            in.readLong(); // sequence number
            lastPacket = in.readBoolean();
            int dataLen = in.readInt();
            int bytesPerChecksum = checksum.getBytesPerChecksum();
            // Rounds up: dataLen 1300 with 512-byte chunks gives 3 chunks, the last holding 276
            // bytes.
            int chunks = (dataLen + bytesPerChecksum - 1) / bytesPerChecksum;
            byte[] sums = new byte[chunks * checksum.getChecksumSize()];
            in.readFully(sums);
            if (packet.length < dataLen) {
                packet = new byte[dataLen];
            }
            in.readFully(packet, 0, dataLen);
            for (int i = 0; i < chunks; i++) {
                int off = i * bytesPerChecksum;
                checksum.verifyChunk(packet, off, Math.min(bytesPerChecksum, dataLen - off), sums,
                        i * checksum.getChecksumSize(), blockStart + offsetInBlock + off);
            }
            packetLen = dataLen;
            // Skipping can span packets: with skip 488 and dataLen 65536 reading starts at 488 and
            // skip becomes 0, but when skip exceeds dataLen the whole packet is dropped.
            packetPos = (int) Math.min(skip, dataLen);
            skip -= packetPos;
        }

        private void fail(IOException e) {
            // node is set in openBlock before connecting, so it names the right datanode even when
            // connect fails.
            LOG.warn("Failed to read " + src + " at " + pos + " from " + node.getName() + ": " + e);
            deadNodes.add(node.getName());
            closeBlock();
        }

        private void closeBlock() {
            // Emptying the buffer makes read's loop fetch again instead of handing out stale data.
            packetPos = packetLen = 0;
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    LOG.debug("Failed to close " + connection, e);
                }
                // A null connection tells read's loop that no block is open; a failed close is
                // only logged.
                connection = null;
            }
        }

        @Override
        public synchronized void close() {
            // Setting closed makes later reads throw; calling close again does no harm.
            closeBlock();
            closed = true;
        }
    }
}
