package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.mapred.data.JobID;

import java.io.Closeable;
import java.io.IOException;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Submits a job and monitors or kills jobs by id; as a Closeable it is closed after use.
 */
public interface JobSubmitter extends Closeable
{
    /**
     * Submit the job to the cluster and return the job id,
     * or {@code null} if it was not submitted/created.
     * @throws IOException if the job could not be submitted
     */
    @CheckForNull
    JobID submit() throws IOException;

    /**
     * Monitor a job.
     *
     * @param id the id of the job to monitor
     * @return the job, {@code null} if not monitored.
     * @throws IOException if the job monitor fails
     */
    @CheckForNull
    JobAdapter monitor(@Nonnull JobID id) throws IOException;
    
    /**
     * Kills the job with the given id; failure is reported as IOException.
     */
    void kill(@Nonnull JobID id) throws IOException;
}
