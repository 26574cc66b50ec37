/*
 * Encodes splits with the shared AbstractSplitEncoder routine, passing true, and returns the bytes
 * as a single EncodedSplits with no meta block.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import java.io.IOException;
import java.util.List;

public class SplitEncoderV19_20 extends AbstractSplitEncoder implements SplitEncoder {

    @Override
    public EncodedSplits encode(JobSubmission submission, List<? extends InputSplit> splits) throws IOException {
        return new EncodedSplits(encode(splits, true));
    }

}
