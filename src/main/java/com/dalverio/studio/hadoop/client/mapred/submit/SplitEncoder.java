package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.io.rpc.RawInterface;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import java.io.IOException;
import java.util.List;

/**
 * The encoder for a submission comes from its protocol's newImplementation, so each split file
 * layout has its own implementation.
 */
public interface SplitEncoder extends RawInterface {

    /**
     * Encode a list of {@link InputSplit} instances
     *
     * @param submission The submission the splits belong to
     * @param splits     The list of split to encode
     * @return An {@link EncodedSplits} instance with the contents of the splits
     */
    EncodedSplits encode(JobSubmission submission, List<? extends InputSplit> splits) throws IOException;

}
