/*
 * Encodes splits with the shared AbstractSplitEncoder routine, passing false, and returns the
 * bytes as a single EncodedSplits with no meta block.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import java.io.IOException;
import java.util.List;

public class SplitEncoderV18 extends AbstractSplitEncoder implements SplitEncoder {

    @Override
    public EncodedSplits encode(JobSubmission submission, List<? extends InputSplit> splits) throws IOException {
        return new EncodedSplits(encode(splits, false));
    }

}
