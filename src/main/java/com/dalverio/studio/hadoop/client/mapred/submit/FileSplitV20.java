/*
 * File split whose Hadoop class name and encoding depend on whether the submission uses the new
 * mapper API.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import java.io.IOException;

import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;

public class FileSplitV20 extends AbstractFileSplit {
    
    /**
     * Copied from the submission in init, so getClassName and encodeTo return nothing meaningful
     * before init runs.
     */
    private boolean useNewMapperAPI;

    public void init(JobSubmission submission, FileObject file, long fileOffset, long length, String[] hosts) {
        super.init(file, fileOffset, length, hosts);
        useNewMapperAPI = submission.getUseNewMapperAPI();
    }

    @Override
    public String getClassName() {
        if (useNewMapperAPI) {
            return "org.apache.hadoop.mapreduce.lib.input.FileSplit";
        } else {
            return "org.apache.hadoop.mapred.FileSplit";
        }
    }

    @Override
    public void encodeTo(HadoopDataOutput out) throws IOException {
        // The new-API form writes the URI with writeText instead of writeUTF; the start and length
        // longs follow in the same order.
        if (useNewMapperAPI) {
            FileName name = getFile().getName();
            String uri = name.getRootURI() + name.getPathDecoded();
            out.writeText(uri);
            out.writeLong(getStart());
            out.writeLong(getLength());
        } else {
            super.encodeTo(out);
        }
    }
    
}
