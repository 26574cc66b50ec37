package com.dalverio.studio.hadoop.client.io.connection;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote adapter for {@link RMISSHUserInfo}. An implementation of this type is
 * exported and bound in the RMI registry by a call to
 * {@link RMISSHUserInfoFactory#init(SSHUserInfoFactory)}.
 *
 */
public interface RMISSHUserInfoAdapter extends Remote {

	/* (non-Javadoc)
	 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#getPassphrase()
	 */
	String getPassphrase(SSHLogin login) throws RemoteException;

	/* (non-Javadoc)
	 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#getPassword()
	 */
	String getPassword(SSHLogin login) throws RemoteException;
	
	/* (non-Javadoc)
	 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#passwordAuthFailed()
	 */
	void passwordAuthFailed(SSHLogin login) throws RemoteException;
	
	/* (non-Javadoc)
	 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#promptPassword(java.lang.String)
	 */
	boolean promptPassword(SSHLogin login, String message) throws RemoteException;
	
	/* (non-Javadoc)
	 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#promptPassphrase(java.lang.String)
	 */
	boolean promptPassphrase(SSHLogin login, String message) throws RemoteException;

	/* (non-Javadoc)
	 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#promptYesNo(java.lang.String)
	 */
	boolean promptYesNo(SSHLogin login, String message) throws RemoteException;

	/* (non-Javadoc)
	 * @see com.dalverio.studio.hadoop.client.io.connection.SSHUserInfo#showMessage(java.lang.String)
	 */
	void showMessage(SSHLogin login, String message) throws RemoteException;

}
