/*
 * Answers every SSHUserInfo call by forwarding it, together with its own login, to an
 * RMISSHUserInfoAdapter, which may be a stub for an adapter in another process or a local adapter
 * object. Passing the login lets one adapter serve many logins and keep state for each.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import java.rmi.RemoteException;

/**
 * Delegating implementation of SSHUserInfo for use over RMI.
 *
 */
public class RMISSHUserInfo extends SSHUserInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * Set once by the constructor; RMISSHUserInfoFactory supplies either its in-process adapter or
	 * a stub looked up in the registry.
	 */
	private final RMISSHUserInfoAdapter adapter;

	public RMISSHUserInfo(SSHLogin login, RMISSHUserInfoAdapter adapter) {
		super(login);
		this.adapter = adapter;
	}

	@Override
	public String getPassphrase() {
		try {
			return adapter.getPassphrase(login);
		} catch (RemoteException e) {
			// Rethrown unchecked, so a failed remote call reaches the caller as a RuntimeException
			// whose cause is the RemoteException; every forwarding method here does the same.
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getPassword() {
		try {
			return adapter.getPassword(login);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void passwordAuthFailed() {
		try {
			adapter.passwordAuthFailed(login);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean promptPassphrase(String message) {
		try {
			return adapter.promptPassphrase(login, message);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean promptPassword(String message) {
		try {
			return adapter.promptPassword(login, message);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean promptYesNo(String message) {
		try {
			return adapter.promptYesNo(login, message);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void showMessage(String message) {
		try {
			adapter.showMessage(login, message);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

}
