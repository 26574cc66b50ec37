/*
 * Reuses the version 26 forwarding unchanged for a version 28 proxy.
 */
package com.dalverio.studio.hadoop.client.mapred.protocol;

public class JobSubmissionProtocolV28Adapter extends JobSubmissionProtocolV26Adapter
{
    public JobSubmissionProtocolV28Adapter(JobSubmissionProtocolV28 proto)
    {
        super(proto);
    }
}
