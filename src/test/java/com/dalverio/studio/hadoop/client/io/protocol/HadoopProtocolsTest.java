package com.dalverio.studio.hadoop.client.io.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.hdfs.data.PipelineAck;
import com.dalverio.studio.hadoop.client.hdfs.data.WriteBlockResponse;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDataProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDatanodeProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientProtocol;
import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutputBuffer;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.connection.Connection;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInterfaceFactory;
import com.dalverio.studio.hadoop.client.io.rpc.RawConnection;
import com.dalverio.studio.hadoop.client.io.rpc.TestableCloseable;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;
import com.dalverio.studio.hadoop.client.mapred.protocol.JobSubmissionProtocol;
import com.dalverio.studio.hadoop.client.mapred.submit.FileSplit;
import com.dalverio.studio.hadoop.client.mapred.submit.SplitEncoder;
import com.dalverio.studio.hadoop.client.vfs.VfsFileSystemManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.ClassUtils;
import org.junit.Test;

/**
 * The protocol table of every HadoopVersion, without a server: each interface the clients ask for
 * is registered with an adapter that implements it and that RPCInterfaceFactory accepts, under the
 * name and version its proxy interface declares; every type a proxy method sends or receives has a
 * serializer, and so has every type those serializers read and write in turn.
 */
public class HadoopProtocolsTest {

    private static final Class<?>[] RPC = { HdfsClientProtocol.class, HdfsClientDatanodeProtocol.class,
            JobSubmissionProtocol.class };
    private static final Class<?>[] RAW = { HdfsClientDataProtocol.class, SplitEncoder.class, FileSplit.class };
    private static final Object[] ONES = { true, '1', (byte) 1, (short) 1, 1, 1L, 1f, 1d, "1" };
    /** Calls the adapter made in the method under way; a paging loop ends at 100. */
    private static int calls;

    @Test
    public void everyVersionHasACompleteTable() throws Exception {
        final Set<String> missing = new TreeSet<String>();
        for (HadoopVersion version : HadoopVersion.values()) {
            final HadoopProtocol proto = version.getProtocol();
            assertNotNull(version + " has no RPC header", proto.getHelpers());
            for (Class<?> iface : RPC) {
                RPCInterfaceFactory<?> factory = (RPCInterfaceFactory<?>) (Object) proto.getInterface(iface);
                Class<?> adapter = (Class<?>) get(RPCInterfaceFactory.class, "adapterClass", factory);
                assertTrue(version + ": " + adapter + " is no " + iface, iface.isAssignableFrom(adapter));
                new RPCInterfaceFactory<Object>(factory.getInterfaceName(), factory.getInterfaceVersion(),
                        (Class<Object>) adapter);
                Class<?> remote = (Class<?>) get(RPCInterfaceFactory.class, "adapterParameter", factory);
                assertEquals(version + ": " + remote, remote.getField("NAME").get(null), factory.getInterfaceName());
                assertEquals(version + ": " + remote, remote.getField("versionID").get(null),
                        factory.getInterfaceVersion());
                // In place of the server: checks the types of each call the adapter makes and
                // answers it with a sample value.
                Object server = Proxy.newProxyInstance(remote.getClassLoader(),
                        new Class<?>[] { remote, Closeable.class }, (p, m, args) -> {
                            if (++calls > 100) {
                                throw new IOException("Too many calls");
                            }
                            for (Class<?> type : m.getParameterTypes()) {
                                check(proto, type, false, missing);
                            }
                            check(proto, m.getReturnType(), true, missing);
                            return sample(proto, m.getReturnType(), null);
                        });
                callAll(proto, iface, adapter.getConstructors()[0].newInstance(server), null, missing);
            }
            RawConnection connection = new RawConnection(proto,
                    new Connection(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream()) { });
            for (Class<?> iface : RAW) {
                Object adapter = proto.newImplementation(iface, null);
                assertTrue(version + ": " + adapter.getClass() + " is no " + iface, iface.isInstance(adapter));
                callAll(proto, iface, adapter, connection, missing);
            }
            // A job's split files: one split of a local file, encoded as a job submission does it.
            JobSubmission submission = new JobSubmission();
            submission.setHadoopVersion(version);
            FileSplit split = proto.newImplementation(FileSplit.class, null);
            String file = new File("pom.xml").toURI().toString();
            split.init(submission, VfsFileSystemManager.getInstance().resolveFile(file), 0, 1, new String[] { "x" });
            try {
                proto.newImplementation(SplitEncoder.class, null).encode(submission, Collections.singletonList(split));
            } catch (IOException e) {
                record(e, missing);
            }
            // Read by the data path from the datanodes.
            check(proto, WriteBlockResponse.class, true, missing);
            check(proto, PipelineAck.class, true, missing);
        }
        assertTrue("Missing registrations: " + missing, missing.isEmpty());
    }

    @Test
    public void versionNames() {
        for (HadoopVersion version : HadoopVersion.values()) {
            assertSame(version, HadoopVersion.forName(version.getName()));
            assertSame(version, HadoopVersion.forName(version.toString()));
        }
        assertSame(HadoopVersion.VERSION_0_18_3, HadoopVersion.forFuzzyName("0.18"));
        assertSame(HadoopVersion.VERSION_0_20_203, HadoopVersion.forFuzzyName("0.20"));
        assertSame(HadoopVersion.VERSION_0_20_2, HadoopVersion.forFuzzyName("0.20.2"));
        assertSame(HadoopVersion.VERSION_0_20_203, HadoopVersion.forFuzzyName("0.20.203"));
        for (String name : new String[] { "0.2", "", "0.21", "isotope" }) {
            try {
                HadoopVersion.forFuzzyName(name);
                fail("forFuzzyName accepted \"" + name + "\"");
            } catch (IllegalArgumentException expected) {
            }
        }
        for (String name : new String[] { "0.20", "isotope", "1.0", null }) {
            try {
                HadoopVersion.forName(name);
                fail("forName accepted " + name);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    private static Object get(Class<?> cls, String field, Object target) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Calls every method of iface on the adapter with sample arguments.
     */
    private static void callAll(HadoopProtocol proto, Class<?> iface, Object adapter, RawConnection connection,
            Set<String> missing) {
        for (Method m : iface.getMethods()) {
            if (m.getDeclaringClass().isAssignableFrom(TestableCloseable.class)) {
                continue;
            }
            Object[] args = new Object[m.getParameterTypes().length];
            for (int i = 0; i < args.length; i++) {
                args[i] = sample(proto, m.getParameterTypes()[i], connection);
            }
            try {
                calls = 0;
                m.invoke(adapter, args);
            } catch (Throwable e) {
                record(e, missing);
            }
        }
    }

    /**
     * Requires a serializer for type (a received one must also come back from its remote name),
     * then reads a value through it from sample input and writes the value back, so that the
     * types the serializer reads and writes in turn are looked up in the table too.
     */
    private static void check(HadoopProtocol proto, Class<?> type, boolean received, Set<String> missing) {
        while (type.isArray()) {
            type = type.getComponentType();
        }
        if (type.isPrimitive() || type == String.class) {
            return;
        }
        try {
            Serializer<Object> ser = (Serializer<Object>) proto.getSerializer(type);
            if (received && proto.getLocalClass(ser.getRemoteClassName()) != type) {
                missing.add(proto.getName() + ": " + ser.getRemoteClassName() + " reads as "
                        + proto.getLocalClass(ser.getRemoteClassName()) + ", not " + type);
            }
            proto.write(new HadoopDataOutputBuffer(), (Class<Object>) type, ser.read(proto, input(proto)));
        } catch (Throwable e) {
            record(e, missing);
        }
    }

    private static void record(Throwable e, Set<String> missing) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (String.valueOf(t.getMessage()).contains("No serializer available for")) {
                missing.add(t.getMessage().replaceFirst("; available.*", ""));
            }
        }
    }

    /**
     * A value of type: 1, "1", true, an enum's first constant, an array of one, or a value read
     * through the table from sample input (null if that fails).
     */
    private static Object sample(HadoopProtocol proto, Class<?> type, RawConnection connection) {
        if (type == RawConnection.class) {
            return connection;
        } else if (type.isEnum()) {
            return type.getEnumConstants()[0];
        } else if (type.isArray()) {
            Object array = Array.newInstance(type.getComponentType(), 1);
            Array.set(array, 0, sample(proto, type.getComponentType(), connection));
            return array;
        }
        for (Object one : ONES) {
            if (ClassUtils.primitiveToWrapper(type) == one.getClass()) {
                return one;
            }
        }
        try {
            return proto.getSerializer(type).read(proto, input(proto));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Input that answers every read with a sample value (so counts are one and optional parts
     * present), and ends after a few thousand reads.
     */
    private static HadoopDataInput input(final HadoopProtocol proto) {
        final int[] reads = { 0 };
        return (HadoopDataInput) Proxy.newProxyInstance(HadoopDataInput.class.getClassLoader(),
                new Class<?>[] { HadoopDataInput.class }, (p, m, args) -> {
                    if (++reads[0] > 5000) {
                        throw new EOFException();
                    } else if (m.getReturnType() == Enum.class) {
                        return ((Class<?>) args[0]).getEnumConstants()[0];
                    } else if (args != null && args[0] instanceof byte[]) {
                        Arrays.fill((byte[]) args[0], (byte) 1);
                    }
                    return sample(proto, m.getReturnType(), null);
                });
    }
}
