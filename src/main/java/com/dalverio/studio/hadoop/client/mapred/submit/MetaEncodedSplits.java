package com.dalverio.studio.hadoop.client.mapred.submit;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.vfs.FileObject;

/**
 * Split data plus the meta split data that is written beside the split file.
 */
public class MetaEncodedSplits extends EncodedSplits {
    
    private final byte[] metaSplitData;
    
    public MetaEncodedSplits(byte[] splitData, byte[] metaSplitData) {
        super(splitData);
        this.metaSplitData = metaSplitData;
    }

    /**
     * Writes the split file and the accompanying meta split file.
     * @param jobDir the job directory to write into
     * @return the split file
     * @throws IOException
     */
    @Override
    public FileObject writeSplitFile(FileObject jobDir) throws IOException {
        // The split file is written first. The split file, not the meta file, is returned.
        FileObject jobSplitFile = super.writeSplitFile(jobDir);
        FileObject metaJobSplitFile = jobDir.resolveFile(JobSubmitterImpl.META_SPLIT_FILE);
        OutputStream out = metaJobSplitFile.getContent().getOutputStream();
        try {
            out.write(metaSplitData);
        } finally {
            out.close();
        }
        return jobSplitFile;
    }
}
