/*
 * Lists the HDFS blocks that cover a byte region of a file, with the host names storing each
 * block. Callers may set a region with setRegion, then call process(), then read getDfsBlockSize
 * and getDfsBlocks; before process() these return 0 and null. The default region starts at offset
 * 0 with length -1, which process() turns into the file's full length. The file's cached status
 * supplies length and block size, and the client supplies block locations.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import com.dalverio.libs.apache.vfs.operations.DfsBlock;
import com.dalverio.libs.apache.vfs.operations.DfsGetBlocks;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlocks;

import java.io.IOException;

import org.apache.commons.vfs.FileSystemException;

class HdfsDfsGetBlocksOperation implements DfsGetBlocks {
	private static final DfsBlock[] NO_BLOCKS = new DfsBlock[0];
	private final HdfsFileObject fileObject;
	/**
	 * A negative length means "up to the file's length"; process() replaces it.
	 */
	private long offset = 0, length = -1;
	private long blockSize;
	private DfsBlock[] blocks;

	public HdfsDfsGetBlocksOperation(HdfsFileObject fileObject) {
		this.fileObject = fileObject;
	}

	@Override
	public void setRegion(long offset, long length) {
		this.offset = offset;
		this.length = length;
	}

	@Override
	public long getDfsBlockSize() {
		return blockSize;
	}

	@Override
	public DfsBlock[] getDfsBlocks() {
		return blocks;
	}

	@Override
	public void process() throws FileSystemException {
		try {
			FileStatus status = fileObject.getStatus();
			// Example: length -1 on a 300-byte file queries offset 0, length 300. The field itself
			// is overwritten, so a later process() call keeps 300 rather than reading the length
			// again.
			if (length < 0) {
				length = status.getLength();
			}
			blockSize = status.getBlockSize();
			assert blockSize > 0 : "Illegal block size " + blockSize;
			LocatedBlocks lbs = fileObject.getClient().getBlockLocations(fileObject.getName().getPathDecoded(), offset,
				length);
			// A null answer from the client becomes an empty array, so getDfsBlocks never returns
			// null after a successful process().
			if (lbs == null) {
				blocks = NO_BLOCKS;
				return;
			}

			int num = lbs.locatedBlockCount();
			blocks = new DfsBlock[num];
			for (int i = 0; i < num; ++i) {
				LocatedBlock lb = lbs.getLocatedBlocks().get(i);
				DatanodeInfo[] locations = lb.getLocations();
				// Host names keep the same order as the block's datanode locations.
				String[] hosts = new String[locations.length];
				for (int j = 0; j < locations.length; ++j) {
					hosts[j] = locations[j].getHostName();
				}
				blocks[i] = new DfsBlock(lb.getStartOffset(), lb.getBlockSize(), hosts);
			}

		} catch (IOException e) {
			throw new FileSystemException(e);
		}
	}
}
