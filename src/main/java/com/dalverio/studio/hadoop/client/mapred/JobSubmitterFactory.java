/*
 * Builds a non-null JobSubmitter from a JobSubmission, throwing IllegalArgumentException for
 * rejected requests.
 */
package com.dalverio.studio.hadoop.client.mapred;

import javax.annotation.Nonnull;

public interface JobSubmitterFactory
{
    @Nonnull
    JobSubmitter newJobSubmitter(JobSubmission request)
        throws IllegalArgumentException;
}
