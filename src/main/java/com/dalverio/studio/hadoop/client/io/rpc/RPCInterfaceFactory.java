/*
 * Builds client adapters for one named, versioned remote interface. The constructor checks once,
 * by reflection, that the adapter class has a single public constructor taking one
 * VersionedProtocol sub-interface. newImplementation opens a Connection and wraps it in an
 * RPCConnection, which is the invocation handler of a dynamic proxy for that interface. It then
 * asks the server for its version and passes the proxy to the adapter constructor only on an exact
 * match. A failure after the RPCConnection exists closes it before the exception propagates.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.io.connection.Connection;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.SocketAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RPCInterfaceFactory<A> implements InterfaceFactory<A, RPCInterfaceFactory.Parameter> {

    private static final Log LOG = LogFactory.getLog(RPCInterfaceFactory.class);
    
    private final String interfaceName;
    private final long interfaceVersion;
    private final Class<A> adapterClass;
    private final Constructor<A> adapterConstructor;
    /**
     * The adapter constructor's parameter type; it becomes the interface the proxy implements.
     */
    private final Class<? extends VersionedProtocol> adapterParameter;
    
    /**
     * Where and how to connect. A null factory falls back to ConnectionFactory.getDefault() in
     * newImplementation, and the authentication is handed to the RPCConnection.
     */
    public static final class Parameter {
        
        private ConnectionFactory factory;
        private SocketAddress address;
        private HadoopAuthentication authentication;
        
        public Parameter(ConnectionFactory factory, SocketAddress address, HadoopAuthentication auth) {
            this.factory = factory; this.address = address; this.authentication = auth; 
        }

        @Override
        public String toString() {
            return address + " via " + factory;
        }
    }

    /**
     * Creates a new instance.
     * The adapter class must have exactly one public constructor taking a single
     * VersionedProtocol interface.
     * @throws IllegalArgumentException The adapter class does not fit.
     */
    public RPCInterfaceFactory(String interfaceName, long interfaceVersion, Class<A> adapterClass) throws IllegalArgumentException {
        // These two checks run only when assertions are enabled.
        assert (adapterClass.getModifiers() & Modifier.ABSTRACT) == 0 : "Cannot factory abstract class";
        assert (adapterClass.getModifiers() & Modifier.INTERFACE) == 0 : "Cannot factory interface class";
        this.interfaceName = interfaceName;
        this.interfaceVersion = interfaceVersion;
        this.adapterClass = adapterClass;
        // getConstructors lists public constructors only, so a non-public constructor is neither
        // counted nor used.
        final Constructor[] cons = adapterClass.getConstructors();
       
        // Exactly one public constructor with exactly one parameter is accepted. For example, a
        // class with constructors (VersionedProtocol) and () fails as having more than one
        // constructor, even though one of them would fit.
        switch (cons.length) {
             case 0:
                  throw new IllegalArgumentException(adapterClass + " has no constructors.");
             case 1:
                 adapterConstructor = cons[0];
                
                 switch (adapterConstructor.getParameterTypes().length) {
                 case 0:
                     throw new IllegalArgumentException(adapterClass + " has no one-argument constructor.");
                     
                 case 1:
                    
                     final Class param = adapterConstructor.getParameterTypes()[0];
                     // The parameter must be an interface because Proxy.newProxyInstance can
                     // implement only interfaces.
                     if (!param.isInterface())
                         throw new IllegalArgumentException("Constructor of " + adapterClass + " has a non-interface parameter.");
                     if (!VersionedProtocol.class.isAssignableFrom(param))
                         throw new IllegalArgumentException("Parameter of " + adapterClass + " is not a VersionedProtocol.");
                     // Kept so the proxy is built for this exact sub-interface, not just
                     // VersionedProtocol.
                     adapterParameter = param.asSubclass(VersionedProtocol.class);
                     
                     break;
                     
                 default:
                     throw new IllegalArgumentException(adapterClass + " has no one-argument constructor.");
             }
             break;
             
         default:
             throw new IllegalArgumentException(adapterClass + " has more than one constructor.");
     }

    }

    /**
     * Gets the designated RPC interface for which this factory creates
     * implementing interfaces.
     */
    public String getInterfaceName() {
        return interfaceName;
    }

    /**
     * Gets the designated RPC interface version for which this factory
     * creates implementing interfaces.
     */
    public long getInterfaceVersion() {
        return interfaceVersion;
    }

    /**
     * Creates a new protocol implementation that implements the
     * interface of this factory.
     * @param proto The HadoopProtocol to be used.
     * @param parameter The parameter to be used for calling the destination interface.
     * @throws IOException An I/O error happened.
     */
    public A newImplementation(final HadoopProtocol proto, final Parameter parameter) throws IOException {
        final ConnectionFactory factory;
        RPCConnection handler = null;
        A adapter = null;
        try {
            factory = parameter.factory != null ? parameter.factory : ConnectionFactory.getDefault();
            Connection connection = factory.newConnection(parameter.address);
            handler = new RPCConnection(proto, this, connection, parameter.authentication);
            if (LOG.isDebugEnabled()) {
                LOG.debug("New RPC InvocationHandler is " + handler);
            }
            // The proxy implements the adapter's parameter interface and Closeable. Every call on
            // it, including the version check below and close, goes to the handler.
            VersionedProtocol implInstance = (VersionedProtocol) Proxy.newProxyInstance(
                    adapterClass.getClassLoader(), new Class[] { adapterParameter, Closeable.class }, handler);
            // This is the first remote call. For example, client version 41 against server version
            // 42 throws IOException here, and the finally block then closes the handler.
            long serverInterfaceVersion = implInstance.getProtocolVersion(interfaceName, interfaceVersion);
            if (serverInterfaceVersion != interfaceVersion) {
                throw new IOException("Server version is " + serverInterfaceVersion + ". "
                        + "Client version is " + interfaceVersion + ". Wrong hadoop version?");
            }
            // Passes the proxy as the adapter's single argument. The reflection errors caught
            // below are rethrown as IOException wrapping the cause.
            adapter = adapterConstructor.newInstance(implInstance);
            return adapter;
        } catch (InstantiationException ex) {
            throw new IOException(ex);
        } catch (IllegalAccessException ex) {
            throw new IOException(ex);
        } catch (IllegalArgumentException ex) {
            throw new IOException(ex);
        } catch (InvocationTargetException ex) {
            throw new IOException(ex);
        } finally {
            // A connection that gave no adapter is closed, so a failed attempt leaves no socket open.
            if (adapter == null && handler != null) {
                handler.close();
            }
        }
    }
    

    
}
