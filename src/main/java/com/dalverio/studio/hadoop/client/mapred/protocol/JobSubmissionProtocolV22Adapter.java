/*
 * Serves version 22 servers entirely through the forwarding methods inherited from the V20
 * adapter.
 */
package com.dalverio.studio.hadoop.client.mapred.protocol;

public class JobSubmissionProtocolV22Adapter extends JobSubmissionProtocolV20Adapter  {

	private JobSubmissionProtocolV22 proto;
	
	public JobSubmissionProtocolV22Adapter(JobSubmissionProtocolV22 proto) {
		super(proto);
		this.proto = proto;
	}

}
