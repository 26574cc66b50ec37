/*
 * Holds one protocol's registries and uses them to turn Java objects into wire data and back, to
 * map client configuration keys onto the server's property names, and to build service
 * implementations. Serializers are kept twice, by local class for writing and by remote class name
 * for reading, so read, write and the class-name lookups all go through the same registered
 * objects. The protected mutators let a subclass fill the maps in its constructor, optionally
 * first copying an earlier protocol with setAll and then adding or overriding entries. Missing
 * serializers and interfaces raise exceptions, while a missing configuration mapping yields an
 * empty array.
 */
package com.dalverio.studio.hadoop.client.io.protocol;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.HadoopClientException;
import com.dalverio.studio.hadoop.client.config.HadoopConfiguration;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.io.rpc.InterfaceFactory;
import com.dalverio.studio.hadoop.client.io.rpc.RPCHelpers;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterface;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceAdapter;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceFactory;
import com.dalverio.studio.hadoop.client.io.rpc.RawInterface;
import com.dalverio.studio.hadoop.client.io.rpc.RawInterfaceAdapter;
import com.dalverio.studio.hadoop.client.io.rpc.RawInterfaceFactory;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hadoop Protocol: The glue that holds together
 * serialisers, interfaces, connectors and configurations for a given
 * RPC connection based on a protocol.
 *
 * A protocol may take over everything from an earlier protocol
 * and add to it incrementally.
 */
public class HadoopProtocol {

    private static final Log LOG = LogFactory.getLog(HadoopProtocol.class);

    private final String name;
    /**
     * Set by setHelpers or copied by setAll, and null until then; RPCConnection calls methods on
     * it while starting and while reading replies.
     */
    private RPCHelpers helpers;

    public HadoopProtocol(String name) {
        this.name = name;
        // Seeds every configuration key with its own constant key as the default server property
        // name; a key whose registration throws IllegalArgumentException just gets no default.
        for (HadoopConfigurationKey key : HadoopConfigurationKey.values()) {
            try {
                addConfigurationKey(key, key.getConstantKey());
            } catch (IllegalArgumentException ex) {
            }
        }
    }

    public String getName() {
        return name;
    }

    public RPCHelpers getHelpers() {
        return helpers;
    }

    /**
     * Copies an earlier protocol's helpers and all five maps into this one, replacing entries with
     * the same key, so call it before adding the entries that should override. Configuration
     * arrays are shared by reference, but addConfigurationKeys stores a new array rather than
     * editing the existing one, so appending here leaves the source protocol untouched.
     */
    protected void setAll(HadoopProtocol p) {
        setHelpers(p.getHelpers());
        serializerMap.putAll(p.serializerMap);
        deserializerMap.putAll(p.deserializerMap);
        interfaces.putAll(p.interfaces);
        exceptions.putAll(p.exceptions);
        configurationKeys.putAll(p.configurationKeys);
    }

    protected void setHelpers(@Nonnull RPCHelpers helpers) {
        this.helpers = helpers;
    }

    /**
     * Keyed by the exact local class; lookups do not walk superclasses or interfaces.
     */
    private final Map<Class<?>, Serializer> serializerMap = new HashMap<Class<?>, Serializer>();
    /**
     * Keyed by the class name the remote side uses, for choosing a serializer when reading.
     */
    private final Map<String, Serializer> deserializerMap = new HashMap<String, Serializer>();

    public void addSerializer(@Nonnull Serializer<?> s) {
        // A later serializer for the same local class or remote name replaces the earlier one,
        // each map on its own.
        serializerMap.put(s.getLocalClass(), s);
        deserializerMap.put(s.getRemoteClassName(), s);
    }

    /**
     * RPC and raw interface factories share this map, keyed by public interface; registering
     * either kind again for the same interface replaces the earlier one.
     */
    private final Map<Class<?>, InterfaceFactory> interfaces = new HashMap<Class<?>, InterfaceFactory>();

    protected <I extends RPCInterface, A extends RPCInterfaceAdapter> void addRPCInterface(
            @Nonnull Class<I> publicInterface,
            @Nonnull String name,
            long version,
            @Nonnull Class<A> adapterClass) {
        interfaces.put(publicInterface, new RPCInterfaceFactory<A>(name, version, adapterClass));
    }

    protected <I extends RawInterface, A extends RawInterfaceAdapter> void addRawInterface(
            @Nonnull Class<I> publicInterface,
            @Nonnull Class<A> adapterClass) {
        interfaces.put(publicInterface, new RawInterfaceFactory<A, Object>(adapterClass));
    }

    private final Map<String, Class<? extends HadoopClientException>> exceptions = new HashMap<String, Class<? extends HadoopClientException>>();

    @CheckForNull
    public Class<? extends HadoopClientException> getException(@Nonnull String remoteName) {
        // Null when the remote exception name has no registered local class.
        return exceptions.get(remoteName);
    }

    protected <E extends HadoopClientException> void addException(
            @Nonnull String remoteName,
            @Nonnull Class<E> exceptionClass) {
        exceptions.put(remoteName, exceptionClass);
    }

    private final Map<HadoopConfigurationKey, String[]> configurationKeys = new EnumMap<HadoopConfigurationKey, String[]>(HadoopConfigurationKey.class);

    @Nonnull
    public String[] getConfigurationKeys(@Nonnull HadoopConfigurationKey key) {
        String[] out = configurationKeys.get(key);
        if (out == null) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        } else {
            return out;
        }
    }

    @Nonnull
    public HadoopConfigurationKey[] getConfigurationKeys(@Nonnull String skey) {
        // Reverse lookup that scans every mapping; for example, if two enum keys both list the
        // same property name, both are returned in enum declaration order, and an empty array
        // means no key lists it.
        HadoopConfigurationKey[] out = HadoopConfigurationKey.EMPTY_ARRAY;
        for (Entry<HadoopConfigurationKey, String[]> e : configurationKeys.entrySet()) {
            for (String ekey : e.getValue()) {
                if (skey.equals(ekey)) {
                    out = (HadoopConfigurationKey[]) ArrayUtils.add(out, e.getKey());
                }
            }
        }
        return out;
    }

    protected void addConfigurationKey(@Nonnull HadoopConfigurationKey key, @Nonnull String value) {
        addConfigurationKeys(key, value);
    }

    /**
     * Appends to any names already mapped; for example, with {"a"} stored, adding "b" and "c"
     * stores a new array {"a","b","c"}. Duplicates are kept.
     */
    protected void addConfigurationKeys(@Nonnull HadoopConfigurationKey key, @Nonnull String... values) {
        String[] _values = configurationKeys.get(key);
        if (_values == null) {
            configurationKeys.put(key, values);
        } else {
            configurationKeys.put(key, (String[]) ArrayUtils.addAll(_values, values));
        }
    }

    public Map<String, String> toConfigurationMap(@Nonnull HadoopConfiguration config) {
        Map<String, String> out = new HashMap<String, String>();
        for (Entry<HadoopConfigurationKey, String> e : config.getValuesKeyed().entrySet()) {
            HadoopConfigurationKey key = e.getKey();
            String[] skeys = getConfigurationKeys(key);
            // A key with no server property name is still passed on, under "UNSUPPORTED." plus the
            // enum name, and is logged.
            if (ArrayUtils.isEmpty(skeys)) {
                if (LOG.isInfoEnabled()) {
                    LOG.info("Hadoop parameter " + key + " not supported in " + this);
                }
                out.put("UNSUPPORTED." + key.name(), e.getValue());
            } else {
                // One value may go out under several names; a key mapped to {"x","y"} with value
                // "v" yields x=v and y=v.
                for (String skey : skeys) {
                    out.put(skey, e.getValue());
                }
            }
        }
        // Extra values are written last, so they override any same-named entry produced from the
        // keyed values.
        for (Entry<String, String> e : config.getValuesExtra().entrySet()) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    public <I, P> InterfaceFactory<I, P> getInterface(Class<I> publicInterface) throws UnknownServiceException {
        // Unchecked cast: the caller's type parameters are not checked against the factory's
        // actual types.
        InterfaceFactory<I, P> iface = (InterfaceFactory<I, P>) interfaces.get(publicInterface);
        if (iface == null) {
            throw new UnknownServiceException("No InterfaceFactory for " + publicInterface + " in " + this);
        }
        return iface;
    }

    /**
     * Always throws; the message lists the available keys sorted by their string form so the
     * missing one is easy to compare.
     */
    private void noSerializer(String type, String name, Set<?> keys) throws IOException {
        StringBuilder buf = new StringBuilder();
        buf.append("HadoopProtocol ").append(getName()).append(": ");
        buf.append("No ").append(type).append(" available for ").append(name);
        buf.append("; available serializers are ");
        // Sort the set of keys given
        List<String> k = new ArrayList<String>();
        for (Object o : keys) {
            k.add(String.valueOf(o));
        }
        Collections.sort(k);
        buf.append(k);
        throw new IOException(buf.toString());
    }

    @SuppressWarnings("unchecked")
    public <T> Serializer<T> getSerializer(Class<T> cls) throws IOException {
        Serializer<T> ser = serializerMap.get(cls);
        if (ser == null) {
            noSerializer("serializer", cls.getName(), serializerMap.keySet());
        }
        return ser;
    }

    public Serializer<?> getDeserializer(String cls) throws IOException {
        Serializer<?> ser = deserializerMap.get(cls);
        if (ser == null) {
            noSerializer("deserializer", cls, deserializerMap.keySet());
        }
        return ser;
    }

    public Class<?> getLocalClass(@Nonnull String cls) throws IOException {
        return getDeserializer(cls).getLocalClass();
    }

    public String getRemoteClassName(@Nonnull Class<?> cls) throws IOException {
        return getSerializer(cls).getRemoteClassName();
    }

    public <T> void write(@Nonnull HadoopDataOutput out, @Nonnull T object) throws IOException {
        // Chooses the serializer from the runtime class, so an instance of a subclass needs its
        // own registered serializer.
        write(out, (Class<T>) object.getClass(), object);
    }

    public <T> void write(@Nonnull HadoopDataOutput out, @Nonnull Class<T> clazz, @Nonnull T object) throws IOException {
        Serializer<T> ser = getSerializer(clazz);
        // Locking the stream keeps one object's bytes together when several threads write to the
        // same output.
        synchronized (out) {
            ser.write(this, out, object);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T read(@Nonnull HadoopDataInput in, @Nonnull Class<T> clazz) throws IOException {
        Serializer<T> ser = getSerializer(clazz);
        // Locking the stream keeps one object's fields contiguous when several threads read from
        // the same input.
        synchronized (in) {
            return ser.read(this, in);
        }
    }

    public <I, P> I newImplementation(@Nonnull Class<I> publicInterface, P parameter) throws IOException {
        InterfaceFactory<I, P> iface = getInterface(publicInterface);

        // The factory receives this protocol along with the caller's parameter.
        return iface.newImplementation(this, parameter);
    }

    public <I extends RPCInterface> I newImplementation(
            Class<I> publicInterface,
            ConnectionFactory factory,
            SocketAddress addr,
            HadoopAuthentication auth) throws IOException {
        // Rejects a null address before any connection work, with a message naming the cause.
        if (addr == null) {
            throw new NullPointerException("Target address for RPC was null.");
        }
        RPCInterfaceFactory.Parameter parameter = new RPCInterfaceFactory.Parameter(factory, addr, auth);
        return newImplementation(publicInterface, parameter);
    }

    @Override
    public String toString() {
        // Appears in log and exception messages, such as the unsupported-key and unknown-interface
        // messages above.
        return "Dalverio Protocol for Hadoop " + name;
    }
}
