/*
 * VFS provider that creates HdfsFileSystem instances, naming files with HdfsFileNameParser.
 * doCreateFileSystem requires a Hadoop version in the options, then resolves a username and group
 * from several sources and packs them with host and port into a DFSClientConfiguration. The
 * capability list is shared with HdfsFileSystem.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.hdfs.vfsio.DFSClientConfiguration;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.Capability;
import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileSystem;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.UserAuthenticationData;
import org.apache.commons.vfs.provider.AbstractOriginatingFileProvider;
import org.apache.commons.vfs.provider.GenericFileName;
import org.apache.commons.vfs.util.UserAuthenticatorUtils;

public class HdfsFileProvider extends AbstractOriginatingFileProvider {
	private static final Log LOG = LogFactory.getLog(HdfsFileProvider.class);

	/**
	 * Unmodifiable and also added by HdfsFileSystem.addCapabilities, so both report the same set.
	 */
	static final Collection capabilities = Collections.unmodifiableCollection(Arrays.asList(
		new Capability[]{
			Capability.GET_TYPE,
			Capability.URI,
			Capability.GET_LAST_MODIFIED,
			Capability.ATTRIBUTES,
			Capability.READ_CONTENT,
			Capability.WRITE_CONTENT,
			Capability.APPEND_CONTENT,
			Capability.RANDOM_ACCESS_READ
		}));

	/**
	 * The authenticator's DOMAIN answer is used as the group.
	 */
	private static final UserAuthenticationData.Type[] AUTHENTICATOR_TYPES = new UserAuthenticationData.Type[]{
		UserAuthenticationData.USERNAME, UserAuthenticationData.DOMAIN
	};

	public HdfsFileProvider() {
		setFileNameParser(HdfsFileNameParser.getInstance());
	}

	@Override
	protected FileSystem doCreateFileSystem(FileName name, FileSystemOptions options) throws FileSystemException {
		GenericFileName rootName = (GenericFileName) name;
		HdfsFileSystemConfigBuilder builder = getConfigBuilder();

		HadoopVersion version = builder.getHadoopVersion(options);
		// Without a version no client can be configured, so creation fails.
		if (version == null) {
			throw new FileSystemException("HadoopVersion was not set using HdfsFileSystemConfigBuilder; " +
				"cannot create filesystem.");
		}

		ConnectionFactory factory = builder.getConnectionFactory(options);

		// User info in the URI takes precedence over every other source.
		String username = rootName.getUserName();
		// The URI carries no group, so the group starts empty.
		String group = null;
		HadoopAuthentication auth = builder.getHadoopAuthentication(options);
		if (auth != null) {
			if (username == null) {
				username = auth.getUsername();
			}
			if (group == null) {
				group = auth.getGroup();
			}
		}

		// Example: with a URI holding user info, the authenticator is never asked and the group
		// comes from HadoopAuthentication or the builder's group setting.
		if (username == null) {
			UserAuthenticationData authData = null;
			try {
				authData = UserAuthenticatorUtils.authenticate(options, AUTHENTICATOR_TYPES);

				if (username == null) {
					username = UserAuthenticatorUtils.toString(
						UserAuthenticatorUtils.getData(authData, UserAuthenticationData.USERNAME, null));
				}
				if (group == null) {
					group = UserAuthenticatorUtils.toString(
						UserAuthenticatorUtils.getData(authData, UserAuthenticationData.DOMAIN, null));
				}
			} finally {
				// Cleanup runs in finally so authenticator data is discarded even when lookup
				// throws.
				UserAuthenticatorUtils.cleanup(authData);
			}
		}

		// The builder's group setting is the last fallback.
		if (group == null) {
			group = builder.getGroup(options);
		}

		// A missing username is only logged; creation continues.
		if (username == null) {
			LOG.error("No username for HDFS file access; using a default. This condition may be fatal in a future release.");
		}


		DFSClientConfiguration config = new DFSClientConfiguration(
			version,
			factory,
			rootName.getHostName(),
			rootName.getPort());

		// Set only when found, so the configuration's starting values are not replaced by null.
		if (username != null) {
			config.setUsername(username);
		}
		if (group != null) {
			config.setGroup(group);
		}

		return new HdfsFileSystem(name, config, options);
	}

	@Override
	public HdfsFileSystemConfigBuilder getConfigBuilder() {
		return HdfsFileSystemConfigBuilder.getInstance();
	}

	@Override
	public Collection getCapabilities() {
		return capabilities;
	}
}
