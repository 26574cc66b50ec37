package com.dalverio.studio.hadoop.client.mapred.protocol;

import com.dalverio.studio.hadoop.client.mapred.data.QueueAclsInfo;

import java.io.IOException;

/**
 * Version 22 adds only the queue ACL call; NAME and every other call come from V20.
 */
public interface JobSubmissionProtocolV22 extends JobSubmissionProtocolV20 {
  /**
   * Hides V20's versionID of 20 for references made through this interface.
   */
  public static final long versionID = 22L;
  
  /** 
   * Get acls for all queues for the current user.
   * @return array of QueueAclsInfo object for current user.
   * @throws IOException
   */
  QueueAclsInfo[] getQueueAclsForCurrentUser() throws IOException;
}
