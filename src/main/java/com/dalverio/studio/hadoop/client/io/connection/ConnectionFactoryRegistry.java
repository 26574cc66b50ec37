package com.dalverio.studio.hadoop.client.io.connection;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Singleton class that may be used to consistently retrieve a {@link Map} of
 * {@link ConnectionFactory} implementations, keyed by a string id.
 * 
 * <p>
 * The attribute key under which such an id is stored is {@link #KEY}; the registry
 * itself is returned by {@link #getInstance()}.
 *
 */
public class ConnectionFactoryRegistry extends WeakHashMap<String, ConnectionFactory> {
	private static final ConnectionFactoryRegistry INSTANCE = new ConnectionFactoryRegistry();
	public static final String KEY = "connectionFactoryId";

	public static Map<String, ConnectionFactory> getInstance() {
		return INSTANCE;
	}
}
