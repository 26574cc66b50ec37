/*
 * File split that always reports the old-API Hadoop FileSplit class and uses the inherited
 * encoding.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import org.apache.commons.vfs.FileObject;

public class FileSplitV18_V19 extends AbstractFileSplit {


    @Override
    public void init(JobSubmission submission,FileObject file, long fileOffset, long length, String[] hosts) {
         super.init(file, fileOffset, length, hosts);
    }

    @Override
    public String getClassName() {
        return "org.apache.hadoop.mapred.FileSplit";
    }


}
