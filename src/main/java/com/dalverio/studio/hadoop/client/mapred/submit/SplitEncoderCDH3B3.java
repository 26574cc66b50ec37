/*
 * Encodes a job's input splits as two byte arrays: a split data block and a meta block that
 * indexes it. The data block is the SPL header, an int version, then, for each split, its class
 * name as Text followed by its own encoding. While that block is written, each split's start
 * offset, length and hosts are recorded as SplitMetaInfo. The meta block is the META-SPL header,
 * the version and entry count as VInts, then each entry written through the submission's
 * HadoopProtocol.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.io.HadoopDataOutputBuffer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;
import com.dalverio.studio.hadoop.client.io.rpc.RawInterfaceAdapter;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SplitEncoderCDH3B3 extends RawInterfaceAdapter implements SplitEncoder {

    private static final Log LOG = LogFactory.getLog(SplitEncoderCDH3B3.class);

    public static final int SPLIT_FILE_VERSION = 1;
    public static final int META_SPLIT_FILE_VERSION = 1;
    public static final byte[] SPLIT_FILE_HEADER;
    public static final byte[] META_SPLIT_FILE_HEADER;

    static {
        try {
            SPLIT_FILE_HEADER = "SPL".getBytes("UTF-8");
            META_SPLIT_FILE_HEADER = "META-SPL".getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Encode a list of {@link InputSplit} instances
     *
     * @param splits The list of split to encode
     * @return An {@link EncodedSplits} instance with the contents of the splits
     */
    @Override
    public EncodedSplits encode(JobSubmission submission, List<? extends InputSplit> splits) throws IOException {
        HadoopProtocol proto = submission.getHadoopProtocol();

        List<SplitMetaInfo> splitMeta = new ArrayList<SplitMetaInfo>();
        HadoopDataOutputBuffer out = new HadoopDataOutputBuffer();

        out.write(SPLIT_FILE_HEADER);
        out.writeInt(SPLIT_FILE_VERSION); // Write out the int version

        for (InputSplit split : splits) {
            // The offset is read before the class name is written, so it marks the start of the
            // split's record; for the first split it is 3 header bytes plus 4 version bytes,
            // giving 7.
            int offset = out.size();
            splitMeta.add(new SplitMetaInfo(split.getHosts(), offset, split.getLength()));
            out.writeText(split.getClassName());
            split.encodeTo(out);
        }

        byte[] splitData = out.toByteArray();
        // The meta block reuses the same buffer, starting again from position 0.
        out.reset();

        out.write(META_SPLIT_FILE_HEADER);
        // Here the version is a VInt, while the data block used a fixed int.
        out.writeVInt(META_SPLIT_FILE_VERSION); // Write out the VInt version
        out.writeVInt(splitMeta.size());
        for (SplitMetaInfo m : splitMeta) {
            proto.write(out, SplitMetaInfo.class, m);
        }

        byte[] metaSplitData = out.toByteArray();
        return new MetaEncodedSplits(splitData, metaSplitData);
    }
}
