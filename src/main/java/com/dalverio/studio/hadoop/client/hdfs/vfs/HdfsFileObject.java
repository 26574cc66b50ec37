/*
 * VFS file object backed by the HDFS client of its file system. It caches one FileStatus, fetched
 * on attach unless the constructor or a parent's listing already supplied it, fetched again on
 * change and cleared on detach. Type, size, modification time and access checks read that cache;
 * streams, delete, rename and folder creation call the DFSClient directly. Client failures are
 * passed to the file system's error(), which closes the client, and then rethrown.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClient;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClientConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.NameScope;
import org.apache.commons.vfs.RandomAccessContent;
import org.apache.commons.vfs.provider.AbstractFileObject;
import org.apache.commons.vfs.provider.UriParser;
import org.apache.commons.vfs.util.RandomAccessMode;

public class HdfsFileObject extends AbstractFileObject {
	private static final Log LOG = LogFactory.getLog(HdfsFileObject.class);
	private final HdfsFileSystem fileSystem;
	/**
	 * A null status is reported as type IMAGINARY.
	 */
	@GuardedBy("lock")
	private FileStatus status = null;
	private final Object lock = new Object();

	public HdfsFileObject(FileName name, HdfsFileSystem fs) {
		super(name, fs);
		fileSystem = fs;
	}

	/**
	 * Prefilled status lets doAttach skip the server lookup.
	 */
	public HdfsFileObject(FileName name, HdfsFileSystem fs, FileStatus status) {
		this(name, fs);
		this.status = status;
	}

	DFSClient getClient() throws IOException {
		return fileSystem.getDFSClient();
	}

	/**
	 * Returns the cached status without contacting the server; null until attached or listed.
	 */
	FileStatus getStatus() throws IOException {
		return status;
	}

	private void refreshStatus() throws IOException {
		try {
			String path = getName().getPathDecoded();
			status = getClient().getFileInfo(path);
		} catch (IOException e) {
			// error() logs and drops the client before the exception is rethrown, so the next
			// getClient() builds a new one.
			fileSystem.error(e);
			throw e;
		}
	}

	@Override
	protected void doAttach() throws Exception {
		super.doAttach();
		// Fetching only when empty keeps a status set by the constructor or by a parent's listing.
		if (status == null) {
			refreshStatus();
		}
	}

	@Override
	protected void doDetach() throws Exception {
		// Cleared before detaching so the next attach fetches fresh data.
		status = null;
		super.doDetach();
	}

	@Override
	protected void onChange() throws Exception {
		super.onChange();
		// Unlike doAttach, a change always fetches the status again.
		refreshStatus();
	}

	@Override
	protected FileType doGetType() throws Exception {
		FileStatus s = getStatus();
		if (s == null) {
			return FileType.IMAGINARY;
		}
		if (s.isDir()) {
			return FileType.FOLDER;
		}
		return FileType.FILE;
	}

	/**
	 * Returns the file's list of children.
	 */
	@Override
	protected FileObject[] doListChildrenResolved() throws Exception {
		try {
			FileStatus[] files = getClient().listPaths(getName().getPathDecoded());
			FileObject[] out = new FileObject[files.length];
			for (int i = 0; i < out.length; ++i) {
				// Names are URI-encoded before resolving, so characters such as '%', '?' or spaces in
				// HDFS names map to the right child.
				String name = UriParser.encode(files[i].getName(), new char[] { '?' });
				// The cast holds because this file system's createFile builds HdfsFileObject
				// instances.
				HdfsFileObject file = (HdfsFileObject) resolveFile(name, NameScope.CHILD);
				// Presetting the child's status means its doAttach needs no extra server call.
				file.status = files[i];
				out[i] = file;
			}
			return out;
		} catch (IOException e) {
			fileSystem.error(e);
			throw e;
		}
	}

	@Override
	protected String[] doListChildren() throws Exception {
		// doListChildrenResolved returns an array or throws, so VFS never needs this fallback;
		// reaching it throws.
		throw new UnsupportedOperationException("Should have called doListChildrenResolved");
	}

	@Override
	protected long doGetContentSize() throws Exception {
		// Needs a non-null cached status; the value comes from the cache, not the server.
		return getStatus().getLength();
	}

	@Override
	protected long doGetLastModifiedTime() throws Exception {
		return getStatus().getModificationTime();
	}

	@Override
	protected boolean doIsReadable() throws Exception {
		DFSClientConfiguration config = fileSystem.getDFSConfiguration();
		// Access is judged locally from the cached status against the configured user and group.
		return getStatus().canRead(config.getUsername(), config.getGroup());
	}

	@Override
	protected boolean doIsWriteable() throws Exception {
		DFSClientConfiguration config = fileSystem.getDFSConfiguration();
		return getStatus().canWrite(config.getUsername(), config.getGroup());
	}

	@Override
	protected InputStream doGetInputStream() throws Exception {
		try {
			String path = getName().getPathDecoded();
			return getClient().open(path);
		} catch (Exception e) {
			fileSystem.error(e);
			throw e;
		}
	}

	InputStream getInputStream(long offset) throws IOException {
		try {
			String path = getName().getPathDecoded();
			// Opens a stream starting at the given byte offset instead of the file's start.
			return getClient().open(path, offset);
		} catch (IOException e) {
			fileSystem.error(e);
			throw e;
		}
	}

	@Override
	protected OutputStream doGetOutputStream(boolean append) throws Exception {
		try {
			String path = getName().getPathDecoded();
			// With append false the file is created with the overwrite flag set, replacing any
			// existing content; with append true new bytes go at the end.
			DFSClient client = getClient();
			// overwrite
			return append ? client.append(path) : client.create(path, true);
		} catch (Exception e) {
			fileSystem.error(e);
			throw e;
		}
	}

	@Override
	protected void doDelete() throws Exception {
		try {
			String path = getName().getPathDecoded();
			// The true flag asks the client for a recursive delete, so folder contents go too.
			getClient().delete(path, true);
		} catch (Exception e) {
			fileSystem.error(e);
			throw e;
		}
	}

	@Override
	protected void doRename(FileObject newfile) throws Exception {
		try {
			String path = getName().getPathDecoded();
			String npath = newfile.getName().getPathDecoded();
			// Both source and target are passed as decoded paths.
			getClient().rename(path, npath);
		} catch (Exception e) {
			fileSystem.error(e);
			throw e;
		}
	}

	@Override
	protected void doCreateFolder() throws Exception {
		try {
			getClient().mkdirs(getName().getPathDecoded());
		} catch (Exception e) {
			fileSystem.error(e);
			throw e;
		}
	}

	@Override
	protected RandomAccessContent doGetRandomAccessContent(RandomAccessMode mode) throws Exception {
		return new HdfsRandomAccessContent(this, mode);
	}
}
