/*
 * Runs a Hadoop RPC client over one connection and serves as the invocation handler behind dynamic
 * proxies of service interfaces. Each proxied call is serialized with a fresh id, registered in a
 * shared table of in-flight calls and written as a length-prefixed frame, and the caller then
 * takes its result from its RPCInvocation. A reader thread reads replies, matches them to the
 * table by id and hands each invocation its value or error, while a monitor thread times out calls
 * that wait too long. Closing, whether by the caller, the Closeable proxy method or the reader
 * after a failure, fails every outstanding call.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.common.data.ObjectWritable;
import com.dalverio.studio.hadoop.client.common.data.UnixUserGroupInformation;
import com.dalverio.studio.hadoop.client.common.data.UserGroupInformation;
import com.dalverio.studio.hadoop.client.io.HadoopDataInputStream;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutputBuffer;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutputStream;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.connection.Connection;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RPCConnection extends RawConnection implements InvocationHandler {

    private static final Log LOG = LogFactory.getLog(RPCConnection.class);

    private final RPCInterfaceFactory iface;
    private final UserGroupInformation ugi;
    /**
     * Created in start; close interrupts both.
     */
    private ReaderThread reader;
    private MonitorThread monitor;
    /**
     * getAndIncrement gives each call a distinct id within this connection.
     */
    private final AtomicInteger callId = new AtomicInteger(0);
    /**
     * In-flight calls by id; the reader removes an entry on reply and call removes it again in
     * finally, so entries live only while a caller waits. Iterating needs the map's own lock,
     * which close, the reader and the monitor take.
     */
    private final Map<Integer, RPCInvocation> calls = Collections.synchronizedMap(new HashMap<Integer, RPCInvocation>());
    /**
     * Volatile so the reader and monitor loops see a close made on another thread.
     */
    private volatile boolean closed = false;

    public RPCConnection(
            HadoopProtocol proto,
            RPCInterfaceFactory iface,
            Connection connection,
            HadoopAuthentication auth) throws IOException {
        super(proto, connection);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Using " + proto + " on " + connection);
        }
        this.iface = iface;
        String group = auth.getGroup();
        // A null group gives an empty group list; otherwise the list holds just that one group.
        String[] groups = group == null ? ArrayUtils.EMPTY_STRING_ARRAY : new String[]{group};
        ugi = new UnixUserGroupInformation(auth.getUsername(), groups);
        // Runs last, after every field the threads read has been set.
        start();
    }

    public RPCInterfaceFactory getRemoteInterface() {
        return iface;
    }

    public UserGroupInformation getUserGroupInformation() {
        return ugi;
    }

    /**
     * The reader is started before helpers.init, so any reply to traffic the init step sends is
     * consumed; the flush then pushes out whatever init wrote.
     */
    private void start() throws IOException {
        reader = new ReaderThread();
        reader.start();
        monitor = new MonitorThread();
        monitor.start();
        getHadoopProtocol().getHelpers().init(this);
        getOutputStream().flush();
    }

    @Override
    public synchronized void close() throws IOException {
        // Only the first close does the work; later ones return at once.
        if (closed) {
            return;
        }

        // Set under this object's lock, which call also holds while it registers and writes, so no
        // call can be added after the pending ones are failed below.
        closed = true;

        reader.interrupt();
        monitor.interrupt();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Closing outstanding " + calls.size() + " calls");
        }

        synchronized (calls) {
            for (RPCInvocation i : calls.values()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Closing " + i);
                }
                // Each waiting caller gets an EOFException instead of its result.
                i.setException(new EOFException("Closed connection before call complete; abandoned call " + i));
            }
        }

        super.close();
    }

    public Object call(Method m, Object[] args) throws IOException {
        assert (m != null) : "No method";
        assert (args != null) : "No arguments";

        // The invocation is serialized into a private buffer before taking the lock, so threads
        // contend only for the frame write.
        int id = callId.getAndIncrement();
        RPCInvocation invocation = new RPCInvocation(getHadoopProtocol(), m, args);

        HadoopDataOutputBuffer buf = new HadoopDataOutputBuffer();
        buf.writeInt(id);
        Integer key = id;
        getHadoopProtocol().write(buf, invocation);

        try {
            synchronized (this) {
                if (closed) {
                    throw new EOFException("Connection Closed");
                }

                // Registered before the bytes go out, so a reply that arrives right after the
                // flush finds its invocation.
                calls.put(key, invocation);

                HadoopDataOutputStream out = getOutputStream();

                // Frame layout: the buffer length first, then the call id and serialized
                // invocation held in the buffer.
                out.writeInt(buf.getLength());
                out.write(buf.getData(), 0, buf.getLength());

                out.flush();
            }

            // Waits outside the lock, so other calls can be sent meanwhile.
            return invocation.getValue();
        } finally {
            // Removes the entry whether the call succeeded, failed or was closed; removing an id
            // the reader already took changes nothing.
            calls.remove(key);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Closeable.close on the proxy closes the whole connection.
        if (method.getDeclaringClass() == Closeable.class) {
            LOG.warn("RPCConnection closed via Closeable wrapper");
            close();
            return null;
        } else if (method.getDeclaringClass() == Object.class) {
            if ("toString".equals(method.getName())) {
                return "Proxy of " + this;
            } else {
                LOG.warn("RPCConnection called " + method, new Exception("RPCConnection called method declared on Object"));
                // Other Object methods such as equals or hashCode run on this connection, not on
                // the proxy.
                return method.invoke(this, args);
            }
        }
        // A proxy passes null for methods with no arguments, and call asserts a non-null array.
        if (args == null) {
            args = ArrayUtils.EMPTY_OBJECT_ARRAY;
        }
        return call(method, args);
    }

    @Override
    public String toString() {
        return "Hadoop RPC / " + super.toString();
    }

    private class ReaderThread extends Thread {

        public ReaderThread() {
            super("Hadoop RPC Reader Thread for " + RPCConnection.this);
            setDaemon(true);
        }

        @Override
        public void run() {
            int id;
            // Method of the last reply matched to a call; still null in the error log below means
            // no reply ever matched.
            Method lastMethod = null;
            try {
                try {
                    HadoopProtocol proto = getHadoopProtocol();
                    RPCHelpers helpers = proto.getHelpers();
                    HadoopDataInputStream in = getInputStream();
                    Serializer<ObjectWritable> ser = proto.getSerializer(ObjectWritable.class);
                    // Each reply is the call id, then a status read by the helpers, then either a
                    // serialized ObjectWritable or an exception class name and message.
                    while (!closed && !isInterrupted()) {
                        try {
                            id = in.readInt();
                        } catch (EOFException e) {
                            if (closed) {
                                LOG.debug("Reader for " + RPCConnection.this + " exiting with socket exception because we closed it.");
                            } else {
                                LOG.debug("Reader for " + RPCConnection.this + " exiting with eofexception because the remote end closed it.");
                            }
                            return;
                        } catch (IOException e) {
                            if (closed) {
                                LOG.debug("Reader for " + RPCConnection.this + " exiting with socket exception because we closed it.");
                            } else {
                                throw e;
                            }
                            return;
                        }

                        // A reply whose caller has already removed its entry finds nothing here,
                        // yet its body is still read below so the next reply starts at the right
                        // place.
                        RPCInvocation invocation = calls.remove(id);

                        if (invocation != null) {
                            lastMethod = invocation.getMethod();
                        }

                        try {
                            RPCStatus status = helpers.readStatus(RPCConnection.this);
                            switch (status) {
                                case OK:
                                    ObjectWritable value = ser.read(proto, in);
                                    if (invocation != null) {
                                        invocation.setValue(value.getInstance());
                                    } else {
                                        LOG.warn("Unexpected RPC reply for call " + id);
                                    }
                                    break;
                                case ERROR:
                                    String className = in.readString();
                                    String message = in.readString();
                                    if (invocation != null) {
                                        invocation.setException(className, message);
                                    } else {
                                        LOG.warn("Unexpected RPC exception for call " + id);
                                    }
                                    break;
                                case FATAL:
                                    // Stops reading altogether; the catch below fails this
                                    // invocation and rethrows.
                                    throw new IOException("Remote sent fatal status code for invocation " + invocation);
                            }
                        } catch (IOException ioe) {
                            if (invocation != null) {
                                invocation.setException(ioe);
                            }
                            // Rethrown so the loop ends; the outer handler logs the state and the
                            // finally closes the connection.
                            throw ioe;
                        }
                    }

                } catch (IOException e) {
                    LOG.error("Hadoop RPC reader for " + RPCConnection.this + " got I/O error.");
                    // No reply had yet matched a call, so the failure came on first contact.
                    if (lastMethod == null) {
                        LOG.warn("If this is your first call to this cluster, the Hadoop version may be set incorrectly.", e);
                    }
                    LOG.warn("Previous method was " + lastMethod);
                    LOG.warn("Outstanding " + calls.size() + " calls are: ");
                    synchronized (calls) {
                        for (RPCInvocation i : calls.values()) {
                            LOG.warn(i.toString());
                        }
                    }
                }
            } finally {
                try {
                    // Closing from the reader fails all remaining calls with EOFException; an
                    // error from close itself is dropped because the thread is ending.
                    close();
                } catch (IOException ex) {
                }
            }

        }
    }

    private class MonitorThread extends Thread {

        public MonitorThread() {
            super("Hadoop RPC Monitor Thread for " + RPCConnection.this);
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!closed) {
                try {
                    // Checks about every 10 seconds; close interrupts this sleep so the loop
                    // rechecks closed sooner.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException ex) {
                    LOG.debug("sleep interrupted.");
                }
                // Example: checked at t=70s, a call started at t=5s is over 60 seconds old and
                // killed, one from t=55s is over 10 seconds old and logged as slow, and one from
                // t=65s is left alone.
                long logtime = System.currentTimeMillis() - 10000;
                long killtime = System.currentTimeMillis() - 60000;
                // The connection header is logged at most once per pass, and only when some call
                // is slow or killed.
                boolean display = true;
                synchronized (calls) {
                    for (RPCInvocation i : calls.values()) {
                        if (i.getStartTime() < killtime) {
                            if (display) {
                                LOG.info("Monitor for " + RPCConnection.this);
                                display = false;
                            }
                            LOG.error("Killed RPC call " + i.toShortString());
                            // Fails the call; its entry is removed by the caller's finally, not
                            // here.
                            i.setException(new IOException("RPC Timeout"));
                        } else if (i.getStartTime() < logtime) {
                            if (display) {
                                LOG.info("Monitor for " + RPCConnection.this);
                                display = false;
                            }
                            LOG.warn("Slow RPC call " + i.toShortString());
                        }
                    }
                }
            }
        }
    }
}
