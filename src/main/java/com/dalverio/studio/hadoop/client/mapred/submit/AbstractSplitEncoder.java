package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.io.HadoopDataOutputBuffer;
import com.dalverio.studio.hadoop.client.io.rpc.RawInterfaceAdapter;

import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * encode lays out the "SPL" header, a vint version (0) and a vint split count. Each split then
 * contributes its class name, an optional long length, an int byte count, the split bytes, a vint
 * host count and the host names.
 */
public abstract class AbstractSplitEncoder extends RawInterfaceAdapter
        implements SplitEncoder {

    private final static Log LOG = LogFactory.getLog(AbstractSplitEncoder.class);

    private final static int CURRENT_SPLIT_FILE_VERSION = 0;
    private final static byte[] SPLIT_FILE_HEADER = "SPL".getBytes();

    /**
     * Encodes the input split list into split file bytes, for use by
     * SplitEncoder implementations.
     *
     * @param splits the splits to encode
     * @param writeLength whether each split's length is written before its encoded data
     * @return the encoded split file data
     * @throws IOException if encoding fails
     */
    protected byte[] encode(List<? extends InputSplit> splits, boolean writeLength)
            throws IOException {
        HadoopDataOutputBuffer out = new HadoopDataOutputBuffer();
        try {
            // A single scratch buffer is reset for each split so the written byte count covers
            // only that split's data. Hosts must be non-null.
            HadoopDataOutputBuffer tmp = new HadoopDataOutputBuffer();
            out.write(SPLIT_FILE_HEADER);
            out.writeVInt(CURRENT_SPLIT_FILE_VERSION);
            out.writeVInt(splits.size());
            for (InputSplit split : splits) {
                LOG.info("AbstractSplitter: Split is " + split.getClass() + " = " + split);
                tmp.reset();
                split.encodeTo(tmp);
                tmp.flush();
                out.writeText(split.getClassName());
                // Some split file formats carry the input length before the split data.
                if (writeLength) {
                    out.writeLong(split.getLength());
                }
                out.writeInt(tmp.getLength());
                out.write(tmp.getData(), 0, tmp.getLength());
                String[] locations = split.getHosts();
                out.writeVInt(locations.length);
                for (String s : locations) {
                    out.writeText(s);
                }
            }
        } finally {
            // The buffer is closed even if a split fails to encode, and the data is read after
            // closing.
            out.close();
        }
        return out.getData();
    }

}
