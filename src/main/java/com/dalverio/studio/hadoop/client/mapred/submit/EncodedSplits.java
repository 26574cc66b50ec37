/*
 * Wraps an already encoded split byte array and writes it as the job's split file.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.vfs.FileObject;

public class EncodedSplits {

    private byte[] splitData;

    public EncodedSplits(byte[] splitData) {
        this.splitData = splitData;
    }

    /**
     * Resolves JobSubmitterImpl.SPLIT_FILE under jobDir, writes the whole array, and closes the
     * stream even if the write fails.
     */
    public FileObject writeSplitFile(FileObject jobDir) throws IOException {
        FileObject jobSplitFile = jobDir.resolveFile(JobSubmitterImpl.SPLIT_FILE);
        OutputStream out = jobSplitFile.getContent().getOutputStream();
        try {
            out.write(splitData);
        } finally {
            out.close();
        }
        return jobSplitFile;
    }

}
