/*
 * Reports the owner, group and permission string of an HDFS file object through the
 * CoreGetPermissions operation. process() copies the file object's cached status into this
 * operation, and each getter reads only that copy, returning null before process() has run or when
 * the status is null. equals and hashCode compare the copied owner, group and permission bits, so
 * operations on two files with the same permissions compare equal.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import com.dalverio.libs.apache.vfs.operations.CoreGetPermissions;
import com.dalverio.studio.hadoop.client.hdfs.HdfsUtils;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;

import java.io.IOException;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.vfs.FileSystemException;

class HdfsCoreGetPermissionsOperation implements CoreGetPermissions {
	private final HdfsFileObject fileObject;
	/**
	 * Snapshot taken by process(); later changes to the file object's status are not seen until
	 * process() runs again.
	 */
	private FileStatus status;

	public HdfsCoreGetPermissionsOperation(HdfsFileObject fileObject) {
		this.fileObject = fileObject;
	}

	public String getOwner() {
		if (status == null) {
			return null;
		}
		return status.getOwner();
	}

	public String getGroup() {
		if (status == null) {
			return null;
		}
		return status.getGroup();
	}

	public String getPermissions() {
		if (status == null) {
			return null;
		}
		// The permission bits from the status are turned into a string by HdfsUtils.
		return HdfsUtils.toPermissionString(status.getPermission());
	}

	public void process() throws FileSystemException {
		try {
			// Any IOException is wrapped in FileSystemException, the only checked exception
			// process() may throw.
			status = fileObject.getStatus();
		} catch (IOException e) {
			throw new FileSystemException(e);
		}
	}

	@Override
	public int hashCode() {
		// A status not read yet, or without owner or group, hashes as 0 in its place.
		return status == null ? 0 : status.getPermission() ^ ObjectUtils.hashCode(status.getOwner()) ^ ObjectUtils.hashCode(status.getGroup());
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof HdfsCoreGetPermissionsOperation)) {
			return false;
		}

		HdfsCoreGetPermissionsOperation op = (HdfsCoreGetPermissionsOperation) o;
		// Two unprocessed operations (both null) are equal; one null and one non-null are not.
		if (status == null || op.status == null) {
			return status == op.status;
		}
		return ObjectUtils.equals(status.getOwner(), op.status.getOwner())
			&& ObjectUtils.equals(status.getGroup(), op.status.getGroup())
			&& status.getPermission() == op.status.getPermission();
	}
}
