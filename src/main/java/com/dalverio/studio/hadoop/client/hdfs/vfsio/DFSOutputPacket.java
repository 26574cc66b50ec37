package com.dalverio.studio.hadoop.client.hdfs.vfsio;

import java.io.IOException;
import java.nio.ByteBuffer;

// A packet of checksums and data, handed out as a ByteBuffer.
class DFSOutputPacket {
    /**
     * Layout: PKT_HEADER_LEN header bytes, a 4-byte data length, up to maxChunks checksums, then
     * the data.
     */
    byte[]     buf;
    ByteBuffer buffer;        // only one of buf and buffer is non-null
    long       seqno;         // sequencenumber of buffer in block
    long       offsetInBlock; // offset in block
    boolean    lastPacketInBlock = false; // is this the last packet in block?
    int        numChunks = 0; // number of chunks currently in packet
    int        maxChunks;     // max chunks in packet
    int        dataStart;
    int        dataPos;
    int        checksumStart;
    int        checksumPos;      

    /**
     * create a new packet
     */
    DFSOutputPacket(DFSOutputStream stream, int packetSize, int chunksPerPkt,
            long offsetInBlock) {
        this.lastPacketInBlock = false;
        this.numChunks = 0;
        this.offsetInBlock = offsetInBlock;
        this.seqno = stream.nextSequenceNumber();
        buffer = null;
        buf = new byte[packetSize];
        // Checksums start after the 21-byte header plus the 4-byte data length, at offset 25.
        checksumStart = DFSConstants.PKT_HEADER_LEN + DFSConstants.SIZE_OF_INTEGER;
        checksumPos = checksumStart;
        dataStart = checksumStart + (chunksPerPkt * stream.getChecksumSize());
        dataPos = dataStart;
        maxChunks = chunksPerPkt;
    }

    // writes len bytes to the output buffer.
    void writeData(byte[] inarray, int off, int len) throws IOException {
        // Data may fill buf up to its end. Checksums are bounded separately by dataStart.
        if ( dataPos + len > buf.length) {
            throw new IOException("Buffer overflow");
        }
        System.arraycopy(inarray, off, buf, dataPos, len);
        dataPos += len;
    }

    // writes len bytes to the checksumbuffer.
    void writeChecksum(byte[] inarray, int off, int len) throws IOException {
        if (checksumPos + len > dataStart) {
            throw new IOException("Checksum buffer overflow.");
        }
        System.arraycopy(inarray, off, buf, checksumPos, len);
        checksumPos += len;
    }

    /**
     * Returns ByteBuffer that contains one full packet, including header.
     */
    ByteBuffer getBuffer() {
        /* Once this is called, no more data can be added to buffer.
         * DFSOutputStream should not try to add data to it
         */
        if (buffer != null) {
            return buffer;
        }

        //prepare the header and close any gap between checksum and data.

        int dataLen = dataPos - dataStart;
        int checksumLen = checksumPos - checksumStart;

        // With fewer than maxChunks checksums, they are slid up against the data. E.g. with 2
        // chunks and 4-byte checksums, checksumStart is 25 and dataStart is 33. A single checksum
        // moves to 29..33, and the buffer then starts at offset 4.
        if (checksumPos != dataStart) {
            /* move the checksum to cover the gap.
             * This can happen for the last packet.
             */
            System.arraycopy(buf, checksumStart, buf, 
                    dataStart - checksumLen , checksumLen); 
        }

        // Counts the 4-byte data length field plus data and checksums. The 21 header bytes are
        // added only to the wrapped length.
        int pktLen = DFSConstants.SIZE_OF_INTEGER + dataLen + checksumLen;

        //normally dataStart == checksumPos, i.e., offset is zero.
        buffer = ByteBuffer.wrap(buf, dataStart - checksumPos,
                DFSConstants.PKT_HEADER_LEN + pktLen);
        // Dropping buf makes any later writeData or writeChecksum throw NullPointerException.
        // Repeated calls return the same buffer.
        buf = null;
        buffer.mark();

        /* write the header and data length. */
        buffer.putInt(pktLen);  // pktSize
        buffer.putLong(offsetInBlock); 
        buffer.putLong(seqno);
        buffer.put((byte) ((lastPacketInBlock) ? 1 : 0));
        buffer.putInt(dataLen); // actual data length, excluding checksum.
        // Puts the position back at the header start, so the caller sends the whole packet.
        buffer.reset();
        return buffer;
    }
}
