/*
 * Names version 28 of the same protocol while keeping every version 26 method unchanged.
 */
package com.dalverio.studio.hadoop.client.mapred.protocol;

public interface JobSubmissionProtocolV28 extends JobSubmissionProtocolV26
{
    public static final String NAME = "org.apache.hadoop.mapred.JobSubmissionProtocol";
    public static final long versionID = 28L;
    
}
