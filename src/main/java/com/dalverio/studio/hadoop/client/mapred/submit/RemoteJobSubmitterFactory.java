package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.mapred.JobSubmission;
import com.dalverio.studio.hadoop.client.mapred.JobSubmitterFactory;

/**
 * Factory of {@link JobSubmitterImpl} instances for real clusters.  The
 * {@link JobSubmission}'s job tracker address must be one that
 * {@link JobSubmission#getJobTrackerAddress()} accepts.
 */
public class RemoteJobSubmitterFactory implements JobSubmitterFactory {

    private static RemoteJobSubmitterFactory INSTANCE = null;

    /**
     * Created lazily. Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized RemoteJobSubmitterFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RemoteJobSubmitterFactory();
        }
        return INSTANCE;
    }

    @Override
    public JobSubmitterImpl newJobSubmitter(JobSubmission submission) {
        try {
            // Called only for its check. An address the submission rejects with
            // IllegalStateException is rethrown as IllegalArgumentException naming the raw
            // address.
            submission.getJobTrackerAddress(); // Request it from the submission to make sure it is the correct format
        } catch (IllegalStateException e) {
            throw new IllegalArgumentException("Cannot handle JobSubmission to address '" + submission.getJobTrackerAddressAsString() + "'");
        }
        return new JobSubmitterImpl(submission);
    }

    @Override
    public String toString() {
        return "RemoteJobSubmitterFactory";
    }
}
