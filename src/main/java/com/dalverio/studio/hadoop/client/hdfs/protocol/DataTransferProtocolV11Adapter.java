/*
 * Writes the request headers a client sends to a datanode over a raw connection for data transfer
 * version 11, and reads or sends two-byte status codes. Each request starts with the version as a
 * short and a one-byte opcode, then the operation's fields, and is flushed at once. Subclasses
 * change the header by overriding getDataTransferVersion, so inherited send methods write the
 * subclass's number.
 */
package com.dalverio.studio.hadoop.client.hdfs.protocol;

import com.dalverio.studio.hadoop.client.common.data.Token;
import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.impl.DataChecksum;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClient;
import com.dalverio.studio.hadoop.client.io.HadoopDataInputStream;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutputStream;
import com.dalverio.studio.hadoop.client.io.rpc.RawConnection;
import com.dalverio.studio.hadoop.client.io.rpc.RawInterfaceAdapter;

import java.io.IOException;

public class DataTransferProtocolV11Adapter extends RawInterfaceAdapter
    implements HdfsClientDataProtocol
{
    
    /**
     * This is the first short of every request sent by this class; each subclass declares its own
     * constant and returns it from getDataTransferVersion.
     */
    public static final int DATA_TRANSFER_VERSION = 11;
    
    /**
     * Status codes travel as shorts; this class reads OP_STATUS_SUCCESS and sends
     * OP_STATUS_CHECKSUM_OK.
     */
    public static final int OP_STATUS_SUCCESS = 0;
    public static final int OP_STATUS_ERROR = 1;
    public static final int OP_STATUS_ERROR_CHECKSUM = 2;
    public static final int OP_STATUS_ERROR_INVALID = 3;
    public static final int OP_STATUS_ERROR_EXISTS = 4;
    public static final int OP_STATUS_CHECKSUM_OK = 5;
    
    /**
     * Opcodes are written as a single byte straight after the version.
     */
    public static final byte OP_WRITE_BLOCK = (byte) 80;
    public static final byte OP_READ_BLOCK = (byte) 81;
    public static final byte OP_READ_METADATA = (byte) 82;
    public static final byte OP_REPLACE_BLOCK = (byte) 83;
    public static final byte OP_COPY_BLOCK = (byte) 84;
    public static final byte OP_BLOCK_CHECKSUM = (byte) 85;
    
    public DataTransferProtocolV11Adapter(DFSClient client) {
        this.client = client;
    }
    
    /**
     * Every send method reads the version through this call rather than the constant, which is
     * what lets a subclass change the header without rewriting the method.
     */
    protected int getDataTransferVersion() {
        return DATA_TRANSFER_VERSION;
    }
    
    public DFSClient getDFSClient() {
        return client;
    }
    
    public boolean recvStatusSuccess(RawConnection connection)
        throws IOException
    {
        HadoopDataInputStream in = connection.getInputStream();
        // Any status other than 0, OP_STATUS_CHECKSUM_OK included, counts as failure here.
        return in.readShort() == OP_STATUS_SUCCESS;
    }
    
    public void sendChecksumOk(RawConnection connection) throws IOException {
        HadoopDataOutputStream out = connection.getOutputStream();
        out.writeShort(OP_STATUS_CHECKSUM_OK);
        out.flush();
    }
    
    /**
     * The token parameter exists for the shared interface but is not written at this version.
     */
    public void sendReadBlock(RawConnection connection, long blockId,
                              long genStamp, long startOffset, long len,
                              String clientName, Token token)
        throws IOException
    {
        HadoopDataOutputStream out = connection.getOutputStream();
        
        out.writeShort(getDataTransferVersion());
        out.write(DataTransferProtocolV11Adapter.OP_READ_BLOCK);
        
        out.writeLong(blockId);
        out.writeLong(genStamp);
        out.writeLong(startOffset);
        out.writeLong(len);
        out.writeText(clientName);
        
        out.flush();
    }
        
    public void sendWriteBlock(RawConnection connection, Block block,
                               DataChecksum checksum, DatanodeInfo[] nodes,
                               boolean recoveryFlag, Token token)
        throws IOException
    {
        HadoopDataOutputStream out = connection.getOutputStream();
        
        out.writeShort(getDataTransferVersion());
        out.write(DataTransferProtocolV11Adapter.OP_WRITE_BLOCK);
        
        out.writeLong(block.getBlockID());
        out.writeLong(block.getGenerationStamp());
        
        // The total pipeline length comes first, but only the nodes after index 0 are serialized,
        // behind their own count. With three nodes this writes 3, later 2, then nodes[1] and
        // nodes[2], so nodes must hold at least one entry.
        out.writeInt(nodes.length);
        out.writeBoolean(recoveryFlag);
        
        out.writeText(getDFSClient().getClientName());
        out.writeBoolean(false);
        
        out.writeInt(nodes.length - 1);
        for (int i = 1; i < nodes.length; i++)
            connection.getHadoopProtocol().write(out, nodes[i]);
        
        // The checksum header closes the request, after the pipeline list.
        checksum.writeHeader(out);
        out.flush();
    }
    
    public void sendBlockChecksum(RawConnection connection, Block block)
        throws IOException
    {
        // Block checksum requests are refused at this version; DataTransferProtocolV14Adapter
        // overrides this method.
        throw new UnsupportedOperationException("Not supported in " + this);
    }
    
    /**
     * Supplies the client name written into write requests.
     */
    private final DFSClient client;
}
