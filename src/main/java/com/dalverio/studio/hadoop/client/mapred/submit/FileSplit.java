package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.io.rpc.RawInterface;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import org.apache.commons.vfs.FileObject;

/**
 * init receives the submission so an implementation can base its encoded class name on job
 * settings, as FileSplitV20 does.
 */
public interface FileSplit extends InputSplit, RawInterface {

    /**
     * Sets the file region and hosts covered by this split.
     *
     * @param submission the job submission the split belongs to
     * @param file the file being split
     * @param start the offset of the split in the file
     * @param length the length of the split
     * @param hosts the hosts holding the split data
     */
    public void init(JobSubmission submission, FileObject file, long start, long length, String[] hosts);

}
