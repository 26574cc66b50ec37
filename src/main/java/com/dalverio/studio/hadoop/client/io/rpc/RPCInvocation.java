/*
 * Holds one remote method call: its method, arguments, creation time and protocol, plus a result
 * slot filled in later. A caller blocks in getValue until another thread completes the call with
 * setValue or a setException overload; all of them share this object's monitor. The serializer
 * writes the method name, the argument count and each argument wrapped with its declared parameter
 * type.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

import com.dalverio.studio.hadoop.client.HadoopClientException;
import com.dalverio.studio.hadoop.client.common.data.ObjectWritable;
import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Represents a remote invocation and handles serialization for RPC.
 * This class is for use in the RPC subsystems only.
 */
public class RPCInvocation {
    
    /**
     * Remote class name that the serializer reports for this payload.
     */
    private static final String CLASS_NAME = "org.apache.hadoop.ipc.RPC$Invocation";
    
    public static final Serializer<RPCInvocation> SERIALIZER_V18_V19 = new Serializer<RPCInvocation>() {

        public void write(HadoopProtocol proto,
                HadoopDataOutput out,
                RPCInvocation inv) throws IOException {

            // Wire layout: method name, parameter count, then each argument in an ObjectWritable
            // carrying the declared parameter type rather than the runtime class. For example, a
            // method (String, long) writes count 2, then two ObjectWritables typed String and
            // long.
            out.writeUTF8(inv.getMethod().getName());
            final Class<?>[] classes = inv.getMethod().getParameterTypes();
            final Object[] objects = inv.getArguments();
            out.writeInt(classes.length);
            // The arguments array must line up with the parameter types, index for index.
            for (int i = 0; i < classes.length; i++) {
                proto.write(out, new ObjectWritable((Class<Object>) classes[i], objects[i]));
            }
        }

        public RPCInvocation read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            throw new UnsupportedOperationException("Not supported.");
        }

        public String getRemoteClassName() {
            return CLASS_NAME;
        }

        public Class getLocalClass() {
            return RPCInvocation.class;
        }
    };
    
    /**
     * 0.20 uses the identical layout, so it shares the same instance.
     */
    public static final Serializer<RPCInvocation> SERIALIZER_V20 = SERIALIZER_V18_V19;
    
    private final HadoopProtocol proto;
    private final Method method;
    private final Object[] arguments;
    /**
     * Set at construction, in wall-clock milliseconds.
     */
    private final long startTime;
    /**
     * value, exception and done are guarded by this object's monitor; done is the flag that
     * waiters loop on.
     */
    private Object value = null;
    private IOException exception = null;
    private boolean done = false;
    
    public RPCInvocation(HadoopProtocol proto, Method method, Object[] arguments) {
        this.proto = proto;
        this.method = method;
        this.arguments = arguments;
        this.startTime = System.currentTimeMillis();
        assert this.proto != null : "No HadoopProtocol";
        assert this.method != null : "No Method";
        assert this.arguments != null : "No arguments";
    }

    public HadoopProtocol getHadoopProtocol() {
        return proto;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArguments() {
        assert arguments != null : "No arguments";
        return arguments;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public synchronized Object getValue() throws IOException {
        // An interrupt does not end the wait. The interrupt flag is restored after completion, so
        // the caller still sees it.
        boolean interrupt = false;
        while (!done) {
            try {
                // Looping on done covers spurious wakeups, and a call that starts after completion
                // returns at once.
                wait();
            } catch (InterruptedException ignored) {
                interrupt = true;
            }
        }
        if (interrupt) {
            Thread.currentThread().interrupt();
        }
        if (exception != null) {
            // Refreshes the stored exception's stack trace; every caller of getValue is thrown
            // this same object.
            exception.fillInStackTrace();
            throw exception;
        }
        return value;
    }
    
    /**
     * Stores the result and sets done under the monitor, then wakes all threads waiting in
     * getValue.
     */
    public synchronized void setValue(Object value) {
        this.value = value;
        this.done = true;
        notifyAll();
    }
    
    public synchronized void setException(IOException exception) {
        this.exception = exception;
        this.done = true;
        notifyAll();
    }

    /**
     * Looks up a local HadoopClientException subclass for the remote class name through the
     * protocol and builds it with its String constructor. If lookup or construction fails in any
     * way, it falls back to a plain HadoopClientException whose message names the remote class and
     * message.
     */
    public void setException(String className, String message) {
        
        try {
            final Class<? extends HadoopClientException> cls = getHadoopProtocol().getException(className);
            final Constructor<? extends HadoopClientException> cons = cls.getConstructor(String.class);
            final HadoopClientException obj = cons.newInstance(message);
            setException(obj);
        } catch (Exception ignored) {
            // Invocation Target Exception
            // Illegal Access Exception
            // Instantiation Exception
            // Class Cast Exception
            // Null Pointer Exception
            // Any other exception (should never occur) occurred.
            final String blurb = "Remote threw " + className+ ": " + message;
            setException(new HadoopClientException(blurb));
        }
    }

    public String toShortString() {
        final Method m = getMethod();
        // Uses the declaring class's simple name, for example Foo.bar([1, x]).
        return m.getDeclaringClass().getSimpleName() + "." + m.getName() + "(" + Arrays.asList(getArguments()) + ")";
    }

    @Override
    public String toString() {
        return "Invocation<" + getMethod() + "(" + Arrays.asList(getArguments()) + ")>";
    }

}
