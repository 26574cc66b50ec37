/*
 * VFS file system for one HDFS namenode that owns a single DFSClient shared by all its file
 * objects. The client is built on the first getDFSClient call while holding the config monitor.
 * Closing the communication link, or any failure reported through error(), drops the client so the
 * next call builds a new one.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClient;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClientConfiguration;

import java.io.IOException;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystem;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.provider.AbstractFileSystem;

public class HdfsFileSystem extends AbstractFileSystem implements FileSystem {
	private static final Log LOG = LogFactory.getLog(HdfsFileSystem.class);
	@Nonnull
	private final DFSClientConfiguration config;
	@GuardedBy("config")
	private DFSClient client;

	public HdfsFileSystem(@Nonnull FileName rootName, @Nonnull DFSClientConfiguration config,
		@Nonnull FileSystemOptions fileSystemOptions) {
		// The null parent layer means this file system sits directly on HDFS.
		super(rootName, null, fileSystemOptions);
		this.config = config;
		this.client = null; // deferred
	}

	@Override
	protected void addCapabilities(Collection caps) {
		caps.addAll(HdfsFileProvider.capabilities);
	}

	@Override
	protected FileObject createFile(FileName name) throws Exception {
		return new HdfsFileObject(name, this);
	}

	public DFSClientConfiguration getDFSConfiguration() {
		return config;
	}

	public DFSClient getDFSClient() throws IOException {
		// The final, non-null config object serves as the monitor for the client field.
		synchronized (config) {
			if (client == null) {
				client = new DFSClient(config);
			}
			return client;
		}
	}

	void error(Exception e) {
		LOG.error(String.valueOf(e));
		// Closing after any error keeps a broken connection from being reused.
		closeCommunicationLink();
	}

	@Override
	protected void doCloseCommunicationLink() {
		DFSClient c = null;
		// The client is detached under the lock but closed outside it, so a slow close does not
		// block getDFSClient, which builds a fresh client meanwhile.
		synchronized (config) {
			c = client;
			client = null;
		}

		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Close failures are logged and not propagated.
				LOG.error("Failed to close DFS client", e);
			}
		}
	}
}
