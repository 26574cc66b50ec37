/*
 * Plugs HDFS-specific operations into the VFS operation mechanism. collectOperations advertises
 * which operation interfaces apply to a file, and getOperation builds the implementation bound to
 * that file. Permission lookup is offered for every HdfsFileObject; block and replication lookups
 * only for types with content, which in VFS excludes folders and imaginary files.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import com.dalverio.libs.apache.vfs.operations.CoreGetPermissions;
import com.dalverio.libs.apache.vfs.operations.DfsGetBlocks;
import com.dalverio.libs.apache.vfs.operations.DfsGetReplication;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.operations.FileOperation;
import org.apache.commons.vfs.operations.FileOperationProvider;

public class HdfsFileOperationProvider implements FileOperationProvider {
	private static final Log LOG = LogFactory.getLog(HdfsFileOperationProvider.class);

	@Override
	public void collectOperations(
		@SuppressWarnings("rawtypes") Collection operationsList, FileObject file) throws FileSystemException {

		if (!(file instanceof HdfsFileObject)) {
			// Not an HDFS file
			return;
		}

		operationsList.add(CoreGetPermissions.class);
		// getType() can resolve the file's type, so this check may touch the file.
		if (file.getType().hasContent()) {
			operationsList.add(DfsGetBlocks.class);
			operationsList.add(DfsGetReplication.class);
		}
	}

	@Override
	public FileOperation getOperation(FileObject file,
		@SuppressWarnings("rawtypes") Class operationClass) throws FileSystemException {

		// Class objects are compared by identity; the cast assumes an HdfsFileObject, as
		// collectOperations only advertises these for such files.
		if (operationClass == CoreGetPermissions.class) {
			return new HdfsCoreGetPermissionsOperation((HdfsFileObject) file);
		} else if (operationClass == DfsGetBlocks.class) {
			return new HdfsDfsGetBlocksOperation((HdfsFileObject) file);
		} else if (operationClass == DfsGetReplication.class) {
			return new HdfsDfsGetReplicationOperation((HdfsFileObject) file);
		} else {
			// Any class not advertised above is rejected.
			throw new FileSystemException("Unsupported operation "+ operationClass);
		}
	}
}
