/*
 * Relays SSH prompts between processes over RMI so that one process owns the real user interaction
 * and its answers. In the serving process init creates an RMI registry on the standard registry
 * port, exports an adapter wrapping the given delegate factory and binds its stub under a fixed
 * name, all over loopback sockets. newUserInfo returns an RMISSHUserInfo that uses that adapter
 * directly when init ran in this process and otherwise a stub looked up in the local registry, so
 * init must run in the serving process first. The adapter keeps one caching user info and one
 * cached password per login.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates an implementation of SSHUserInfo that relays requests over RMI.  The delegate
 * {@link SSHUserInfoFactory} is registered with {@link #init(SSHUserInfoFactory)}.
 *
 */
public class RMISSHUserInfoFactory implements SSHUserInfoFactory {
	/**
	 * Name under which init binds the adapter stub and newUserInfo looks it up; both sides must
	 * use the same string.
	 */
	private static final String RMI_REGISTRATION_ID = "KA-RMISSHUserInfoAdapter";
	private static final Log LOG = LogFactory.getLog(RMISSHUserInfoFactory.class);
	/**
	 * Set by init in the serving process; while it stays null, newUserInfo falls back to a
	 * registry lookup.
	 */
	private static RMISSHUserInfoAdapterImpl adapterImpl = null;
	private static final LoopbackSocketFactory LOOPBACK = new LoopbackSocketFactory();

	/**
	 * Listens and connects on the loopback address only, so the relay, which hands out the
	 * passwords entered, serves the processes of this machine and no other host.
	 */
	private static class LoopbackSocketFactory implements RMIServerSocketFactory, RMIClientSocketFactory, Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		public ServerSocket createServerSocket(int port) throws IOException {
			// A backlog of 0 selects the default backlog; binding to the loopback address refuses
			// connections arriving on other interfaces.
			return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		}

		/**
		 * The host argument is ignored, so a client holding the stub always dials the loopback
		 * address; the factory is Serializable because RMI sends it to clients along with the
		 * stub.
		 */
		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return new Socket(InetAddress.getLoopbackAddress(), port);
		}
	}

	/**
	 * Initializes the RMI registry with the given factory for use in creating instance of 
	 * {@link RMISSHUserInfoAdapter}
	 * @param factory the delegate factory for this instance 
	 */
	public synchronized static void init(SSHUserInfoFactory factory) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Creating local registry and adapter at port 1099");
		}
		try {
			// Fails when a registry is already exported on this port in this process or the port
			// is taken, so init can succeed only once; the failure is logged and rethrown
			// unchecked.
			Registry registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT, LOOPBACK, LOOPBACK);
			adapterImpl = new RMISSHUserInfoAdapterImpl(factory);
			// Exported with the same loopback factories as the registry, so calls to the adapter
			// are also accepted only on loopback.
			RMISSHUserInfoAdapter stub = (RMISSHUserInfoAdapter) UnicastRemoteObject.exportObject(adapterImpl, Registry.REGISTRY_PORT, LOOPBACK, LOOPBACK);
			registry.bind(RMI_REGISTRATION_ID, stub);
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e,e);
			}
			throw new RuntimeException(e);
		}

	}
	@Override
	public SSHUserInfo newUserInfo(SSHLogin login) {
		// In the serving process the adapter object is called directly, without a registry lookup.
		if (adapterImpl != null) {
			return new RMISSHUserInfo(login, adapterImpl);
		}
		try {
			// A null host means the local host, and LOOPBACK as client factory keeps the registry
			// call on loopback too.
			Registry registry = LocateRegistry.getRegistry(null, Registry.REGISTRY_PORT, LOOPBACK);
			RMISSHUserInfoAdapter adapter = (RMISSHUserInfoAdapter) registry.lookup(RMI_REGISTRATION_ID);
			return new RMISSHUserInfo(login, adapter);
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e,e);
			}
			throw new RuntimeException(e);
		}
	}

	@Override
	public int priority() {
		return PRIO_DEFAULT;
	}

	/**
	 * Server-side adapter: each remote call resolves the login to its CachingUserInfo through
	 * getDelegate and forwards the call unchanged.
	 */
	private static class RMISSHUserInfoAdapterImpl implements RMISSHUserInfoAdapter {
		private final SSHUserInfoFactory factory;
		/**
		 * Synchronized maps, because RMI may run remote calls on several threads at once.
		 */
		private final Map<SSHLogin, SSHUserInfo> userInfoMap = Collections.<SSHLogin, SSHUserInfo>synchronizedMap(new HashMap<SSHLogin, SSHUserInfo>());
		private final Map<File, String> passphrases = Collections.<File, String>synchronizedMap(new HashMap<File, String>());
		/**
		 * One password per login, shared by all CachingUserInfo objects of this adapter;
		 * passwordAuthFailed clears a login's entry.
		 */
		private final Map<SSHLogin, String> passwords = Collections.<SSHLogin, String>synchronizedMap(new HashMap<SSHLogin, String>());

		public RMISSHUserInfoAdapterImpl(SSHUserInfoFactory factory) {
			this.factory = factory;
		}

		/* (non-Javadoc)
		 * @see com.dalverio.studio.hadoop.client.io.connection.RMISSHUserInfoAdapter#getPassphrase(com.dalverio.studio.hadoop.client.io.connection.SSHLogin)
		 */
		@Override
		public String getPassphrase(SSHLogin login) throws RemoteException {
			SSHUserInfo delegate = getDelegate(login);
			return delegate.getPassphrase();
		}

		/* (non-Javadoc)
		 * @see com.dalverio.studio.hadoop.client.io.connection.RMISSHUserInfoAdapter#getPassword(com.dalverio.studio.hadoop.client.io.connection.SSHLogin)
		 */
		@Override
		public String getPassword(SSHLogin login) throws RemoteException {
			SSHUserInfo delegate = getDelegate(login);
			return delegate.getPassword();
		}

		/* (non-Javadoc)
		 * @see com.dalverio.studio.hadoop.client.io.connection.RMISSHUserInfoAdapter#passwordAuthFailed(com.dalverio.studio.hadoop.client.io.connection.SSHLogin)
		 */
		@Override
		public void passwordAuthFailed(SSHLogin login) throws RemoteException {
			SSHUserInfo delegate = getDelegate(login);
			delegate.passwordAuthFailed();
		}

		/* (non-Javadoc)
		 * @see com.dalverio.studio.hadoop.client.io.connection.RMISSHUserInfoAdapter#promptPassphrase(com.dalverio.studio.hadoop.client.io.connection.SSHLogin, java.lang.String)
		 */
		@Override
		public boolean promptPassphrase(SSHLogin login, String message) throws RemoteException {
			SSHUserInfo delegate = getDelegate(login);
			return delegate.promptPassphrase(message);
		}

		/* (non-Javadoc)
		 * @see com.dalverio.studio.hadoop.client.io.connection.RMISSHUserInfoAdapter#promptPassword(com.dalverio.studio.hadoop.client.io.connection.SSHLogin, java.lang.String)
		 */
		@Override
		public boolean promptPassword(SSHLogin login, String message) throws RemoteException {
			SSHUserInfo delegate = getDelegate(login);
			return delegate.promptPassword(message);
		}

		/* (non-Javadoc)
		 * @see com.dalverio.studio.hadoop.client.io.connection.RMISSHUserInfoAdapter#promptYesNo(com.dalverio.studio.hadoop.client.io.connection.SSHLogin, java.lang.String)
		 */
		@Override
		public boolean promptYesNo(SSHLogin login, String message) throws RemoteException {
			SSHUserInfo delegate = getDelegate(login);
			return delegate.promptYesNo(message);
		}

		/* (non-Javadoc)
		 * @see com.dalverio.studio.hadoop.client.io.connection.RMISSHUserInfoAdapter#showMessage(com.dalverio.studio.hadoop.client.io.connection.SSHLogin, java.lang.String)
		 */
		@Override
		public void showMessage(SSHLogin login, String message) throws RemoteException {
			SSHUserInfo delegate = getDelegate(login);
			delegate.showMessage(message);
		}

		/**
		 * Returns the user info cached for the given login, creating it on first use.
		 */
		private SSHUserInfo getDelegate(SSHLogin login) {
			// Locks the map itself, the lock its synchronized wrapper uses, so lookup and put form
			// one step and two concurrent calls for an equal login cannot create two delegates;
			// logins match by equals and hashCode.
			synchronized (userInfoMap) {
				SSHUserInfo userInfo = userInfoMap.get(login);
				if (userInfo != null) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Reusing the SSHUserInfo instance previously created for "+login);
					}
				} else {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Creating a new SSHUserInfo instance for "+login);
					}
					// The delegate factory creates the underlying user info once per login; the
					// wrapper adds the password cache.
					userInfo = new CachingUserInfo(factory.newUserInfo(login));
					userInfoMap.put(login, userInfo);
				}
				return userInfo;
			}
		}

		/**
		 * A caching userinfo object that remembers the entered password so the
		 * user is only asked once for it.
		 *
		 */
		public class CachingUserInfo extends SSHUserInfo {
			private final SSHUserInfo delegate;

			/**
			 * Creates a new instance that delegates to the given userInfo.
			 * @param delegate the user info to delegate to for lower-level methods
			 */
			public CachingUserInfo(SSHUserInfo delegate) {
				super(delegate.getLogin());
				this.delegate = delegate;
			}
			/* (non-Javadoc)
			 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#showMessage(java.lang.String)
			 */
			@Override
			public void showMessage(String message) {
				delegate.showMessage(message);
			}

			/* (non-Javadoc)
			 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#promptYesNo(java.lang.String)
			 */
			@Override
			public boolean promptYesNo(String message) {
				return delegate.promptYesNo(message);
			}

			/* (non-Javadoc)
			 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#promptPassword(java.lang.String)
			 */
			@Override
			public boolean promptPassword(String message) {
				// With a cached password the prompt is skipped and true is returned, so the caller
				// goes straight to getPassword and receives the cached value.
				String password = passwords.get(login);
				if (password != null) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Password already entered, skipping prompt");
					}
					return true;
				}
				return delegate.promptPassword(message);

			}

			/* (non-Javadoc)
			 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#promptPassphrase(java.lang.String)
			 */
			@Override
			public boolean promptPassphrase(String message) {
				return delegate.promptPassphrase(message);
			}

			/* (non-Javadoc)
			 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#getPassword()
			 */
			@Override
			public String getPassword() {
				// Trace: the first call for a login finds nothing, asks the delegate and caches,
				// say, "pw1"; a later call for an equal login, even from another connection,
				// returns "pw1" without asking until passwordAuthFailed removes it. A null answer
				// is stored as null and so is fetched again next time.
				String password = passwords.get(login);
				if (password != null) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Password already entered, reusing last returned password");
					}
				} else {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Password not present, using returned password from delegate");
					}
					password = delegate.getPassword();
					passwords.put(login, password);
				}
				return password;
			}

			/* (non-Javadoc)
			 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#getPassphrase()
			 */
			@Override
			public String getPassphrase() {
				// Unlike the password, the passphrase is asked from the delegate on every call;
				// without a private key file name null is returned without asking.
				if (login.getPrivateKeyFileName() != null) {
					String passphrase = delegate.getPassphrase();
					passphrases.put(new File(login.getPrivateKeyFileName()), passphrase);
					return passphrase;
				} else {
					return null;
				}
			}
			/* (non-Javadoc)
			 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#passwordAuthFailed()
			 */
			@Override
			public void passwordAuthFailed() {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Password failed, removing from cache");
				}
				// Only drops the cached password so the next promptPassword asks again; the
				// delegate is not told.
				passwords.remove(login);
			}

		}

	}
}
