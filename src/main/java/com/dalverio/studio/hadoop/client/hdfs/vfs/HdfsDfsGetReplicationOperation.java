/*
 * Reports a file's block replication factor from the status captured by process(). Before
 * process() runs, or when the status is null, getReplication returns 0.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import com.dalverio.libs.apache.vfs.operations.DfsGetReplication;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;

import java.io.IOException;

import org.apache.commons.vfs.FileSystemException;

class HdfsDfsGetReplicationOperation implements DfsGetReplication {
	private final HdfsFileObject fileObject;
	private FileStatus status;

	public HdfsDfsGetReplicationOperation(HdfsFileObject fileObject) {
		this.fileObject = fileObject;
	}

	public int getReplication() {
		if (status == null) {
			return 0;
		}
		return status.getBlockReplication();
	}

	public void process() throws FileSystemException {
		try {
			status = fileObject.getStatus();
		} catch (IOException e) {
			throw new FileSystemException(e);
		}
	}

}
