/*
 * Renews the client's leases while any files are open for writing. The first put() starts a daemon
 * thread, and only while the client is running. That thread wakes about every half soft-limit
 * period and asks the client to renew, but only while the map is non-empty. interruptAndJoin()
 * stops the thread, and close() closes every recorded stream and empties the map.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfsio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/** 
 * Periodically check in with the namenode and renew all the leases
 * when the lease period is half over.
 */
class DFSLeaseChecker implements Runnable {
    // Map file name to a output stream for the file
    private final Map<String, OutputStream> pendingCreates
    = new WeakHashMap<String, OutputStream>();
    private final DFSClient client;
    private Thread daemon = null;

    DFSLeaseChecker(DFSClient client) {
        this.client = client;
    }

    /**
     * If the client is no longer running, the stream is not recorded and no thread is started.
     */
    synchronized void put(String src, OutputStream out) {
        if (client.isRunning()) {
            if (daemon == null) {
                daemon = new Thread(this,
                        "DFS LeaseChecker for " + client.getClientName());
                daemon.setDaemon(true);
                daemon.start();
            }
            pendingCreates.put(src, out);
        }
    }

    synchronized void remove(String src) {
        pendingCreates.remove(src);
    }

    void interruptAndJoin() throws InterruptedException {
        Thread daemonCopy = null;
        // The thread is interrupted under the lock but joined outside it, because renew() takes
        // the same lock, so joining while holding it could deadlock.
        synchronized (this) {
            if (daemon != null) {
                daemon.interrupt();
                daemonCopy = daemon;
            }
        }

        if (daemonCopy != null) {
            DFSClient.LOG.debug("Wait for lease checker to terminate");
            daemonCopy.join();
        }
    }

    synchronized void close() {
        for (Map.Entry<String, OutputStream> e : pendingCreates.entrySet()) {
            String src = e.getKey();
            OutputStream out = e.getValue();
            if (out != null) {
                // Each failure is logged and skipped, so one stream that fails to close does not
                // stop the rest from being closed.
                try {
                    out.close();
                } catch (Exception ex) {
                    DFSClient.LOG.error("Exception closing file " + src 
                            + " : " + ex, ex);
                }
            }
        }
        pendingCreates.clear();
    }

    private void renew() throws IOException {
        // The lock covers only the emptiness check, so the remote renewLease() call runs without
        // blocking put() or remove().
        synchronized(this) {
            if (pendingCreates.isEmpty()) {
                return;
            }
        }
        client.renewLease();
    }

    /**
     * Periodically check in with the namenode and renew all the leases
     * when the lease period is half over.
     */
    @Override
    public void run() {
        long lastRenewed = 0;
        // Thread.interrupted() clears the flag, so an interrupt that arrives between sleeps ends
        // the loop here.
        while (client.isRunning() && !Thread.interrupted()) {
            // With a 60000 ms soft limit the target is 30000 ms after the last renewal. On the
            // first pass lastRenewed is 0, so delay is hugely negative and becomes 1000 ms.
            long delay = DFSConstants.LEASE_SOFTLIMIT_PERIOD / 2 - (System.currentTimeMillis() - lastRenewed);
            try {
                if (delay < 0) delay = 1000;
                Thread.sleep(delay);
            } catch (InterruptedException ie) {
                if (DFSClient.LOG.isDebugEnabled()) {
                    DFSClient.LOG.debug(this + " is interrupted.", ie);
                }
                return;
            }
            try {
                renew();
                // This is reached only on success. After an IOException the elapsed time stays
                // past 30000 ms, so retries come every second.
                lastRenewed = System.currentTimeMillis();
            } catch (IOException ie) {
                DFSClient.LOG.warn("Problem renewing lease for " + client.getClientName(), ie);
            }
        }
    }
}
