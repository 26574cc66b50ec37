package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import java.io.IOException;
import java.util.List;

/**
 * A SplitterSource provides an interface to generate the {@link InputSplit} instances of a {@link JobSubmitterImpl}.
 */
public interface SplitterSource {

  /**
   * Get the {@link InputSplit} instances for the given {@link JobSubmission}.
   * It shall return the list of all splits that the job would have if executed
   * on the Hadoop {@link org.apache.hadoop.conf.Configuration}.
   * Note that the {@link InputSplit} instances are generically bound to the
   * implementing class and shall be opaque to the callee.
   *
   * @param submitter The submitter requesting the splits
   * @param submission The {@link JobSubmission} to be submitted
   * @return A List of Splits, one per split, that shall be produced
   */
  List<? extends InputSplit> getSplits(JobSubmitterImpl submitter, JobSubmission submission) throws IOException;

}
