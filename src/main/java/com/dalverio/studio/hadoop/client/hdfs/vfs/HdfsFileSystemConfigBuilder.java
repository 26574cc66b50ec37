/*
 * Stores and reads HDFS settings in VFS FileSystemOptions under string keys scoped to
 * HdfsFileSystem: Hadoop version, authentication, username, group and connection factory. A
 * private constructor makes the builder a singleton reached through getInstance. Getters return
 * null for unset values, except that getHadoopAuthentication can derive an authentication from the
 * username and group settings.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.SimpleHadoopAuthentication;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;

import javax.annotation.CheckForNull;

import org.apache.commons.vfs.FileSystemConfigBuilder;
import org.apache.commons.vfs.FileSystemOptions;

/**
 * Allows clients to provide special parameters when connecting to an HDFS
 * file.
 */
public class HdfsFileSystemConfigBuilder extends FileSystemConfigBuilder {
	private static final HdfsFileSystemConfigBuilder INSTANCE = new HdfsFileSystemConfigBuilder();

	/**
	 * Setters and getters share these keys; changing one makes values stored under the old key
	 * unreadable.
	 */
	private static final String CFG_HADOOP_VERSION = "hadoopVersion";
	private static final String CFG_HADOOP_AUTHENTICATION = "hadoopAuthentication";
	private static final String CFG_USERNAME = "username";
	private static final String CFG_GROUP = "group";
	private static final String CFG_CONNECTION_FACTORY = "connectionFactory";

	public static HdfsFileSystemConfigBuilder getInstance() {
		return INSTANCE;
	}

	private HdfsFileSystemConfigBuilder() {
	}

	@Override
	protected Class getConfigClass() {
		// VFS scopes parameters by this class, so these keys cannot clash with other builders'
		// settings.
		return HdfsFileSystem.class;
	}

	/**
	 * Sets the Hadoop version for use when connecting.
	 *
	 * @param options The VFS options.
	 * @param version The Hadoop version.
	 */
	public void setHadoopVersion(FileSystemOptions options, HadoopVersion version) {
		setParam(options, CFG_HADOOP_VERSION, version);
	}

	@CheckForNull
	public HadoopVersion getHadoopVersion(FileSystemOptions options) {
		return (HadoopVersion) getParam(options, CFG_HADOOP_VERSION);
	}

	public void setHadoopAuthentication(FileSystemOptions options, HadoopAuthentication auth) {
		setParam(options, CFG_HADOOP_AUTHENTICATION, auth);
	}

	@CheckForNull
	public HadoopAuthentication getHadoopAuthentication(FileSystemOptions options) {
		// An explicitly set authentication wins over the separate username and group settings.
		HadoopAuthentication auth = (HadoopAuthentication) getParam(options, CFG_HADOOP_AUTHENTICATION);
		if (auth != null) {
			return auth;
		}

		String username = getUsername(options);
		// Example: username "u" with no group yields SimpleHadoopAuthentication("u", null); a
		// group without a username yields null.
		if (username != null) {
			return new SimpleHadoopAuthentication(username, getGroup(options));
		}

		return null;
	}

	public void setUsername(FileSystemOptions options, String username) {
		setParam(options, CFG_USERNAME, username);
	}

	@CheckForNull
	public String getUsername(FileSystemOptions options) {
		return (String) getParam(options, CFG_USERNAME);
	}

	public void setGroup(FileSystemOptions options, String group) {
		setParam(options, CFG_GROUP, group);
	}

	@CheckForNull
	public String getGroup(FileSystemOptions options) {
		return (String) getParam(options, CFG_GROUP);
	}

	public void setConnectionFactory(FileSystemOptions options, ConnectionFactory factory) {
		setParam(options, CFG_CONNECTION_FACTORY, factory);
	}

	@CheckForNull
	public ConnectionFactory getConnectionFactory(FileSystemOptions options) {
		// Null when unset; HdfsFileProvider passes it on to the client configuration unchanged.
		return (ConnectionFactory) getParam(options, CFG_CONNECTION_FACTORY);
	}
}
