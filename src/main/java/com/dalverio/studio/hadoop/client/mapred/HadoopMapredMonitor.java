/*
 * Polls a Hadoop MapReduce client for registered listeners through two inner monitors whose
 * update() methods query the shared client returned by getClient(). ClusterMonitor bundles the
 * file system name, cluster status and job list into one event. JobMonitor sends the job list to
 * its own listeners and per-job events to listeners registered under a JobID. A failed poll
 * becomes an error event rather than a thrown exception. The outer class refuses registration once
 * closed, routes removal to both monitors, and reads its closed state from the cluster monitor.
 */
package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.common.monitor.AbstractMonitor;
import com.dalverio.studio.hadoop.client.common.monitor.Monitor;
import com.dalverio.studio.hadoop.client.common.monitor.MonitorListener;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactoryProvider;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.GuardedBy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HadoopMapredMonitor implements Monitor, ConnectionFactoryProvider {

    private static final Log LOG = LogFactory.getLog(HadoopMapredMonitor.class);

    private final HadoopMapredClient client;
    private final ClusterMonitor clusterMonitor;
    private final JobMonitor jobMonitor;

    private class ClusterMonitor extends AbstractMonitor<MapredClusterMonitorEvent>
    {
        @Override
        protected void update() {
            try {
                // All three client calls finish before any event is sent, so listeners get either
                // one complete snapshot or, from the catch blocks, one error event.
                HadoopMapredClient client = getClient();
                String fs = client.getFileSystemName();
                ClusterStatus status = client.getMapredStatus();
                JobAdapter[] jobs = client.getMapredJobs();
                send(new MapredClusterMonitorEvent(this, fs, status, jobs));
            } catch (IOException e) {
                LOG.warn("Failed during monitor update", e);
                send(new MapredClusterMonitorEvent(this, e));
            } catch (RuntimeException e) {
                LOG.warn("Failed during monitor update", e);
                send(new MapredClusterMonitorEvent(this, e));
            }
        }
    }

    private class JobMonitor extends AbstractMonitor<MapredJobsMonitorEvent>
    {
        /**
         * Lists are CopyOnWriteArrayList so send(JobAdapter) can iterate them outside the lock
         * while other threads add or remove. A key is dropped once removeMonitorListener(JobID,
         * ...) empties its list.
         */
        @GuardedBy("lock")
        private final Map<JobID,List<MonitorListener<MapredJobMonitorEvent>>> jobListeners;

        public JobMonitor() {
            jobListeners = new HashMap<JobID, List<MonitorListener<MapredJobMonitorEvent>>>();
        }

        @Override
        protected boolean hasMonitorListeners() {
            // Per-job registrations alone are enough for this monitor to report that it has
            // listeners, even with no job-list listener present.
            return super.hasMonitorListeners()
                    || !jobListeners.isEmpty();
        }

        @Override
        protected long getDelay() {
            // Takes the smallest of the base delay and every per-job listener's interval, then
            // clamps at zero: a base of 5000 with listeners asking 2000 and 10000 gives 2000, and
            // a listener returning -1 gives 0. A listener whose getMonitorInterval throws is
            // logged and skipped, so the others are still considered.
            long delay = super.getDelay();
            synchronized (lock) {
                for (List<MonitorListener<MapredJobMonitorEvent>> listeners : jobListeners.values()) {
                    if (listeners != null) {
                        for (MonitorListener<MapredJobMonitorEvent> listener : listeners) {
                            if (listener != null) {
                                try {
                                    delay = Math.min(delay, listener.getMonitorInterval());
                                } catch (Throwable t) {
                                    LOG.error("Failed to get monitor interval from " + listener.getClass(), t);
                                }
                            }
                        }
                    }
                }
            }
            return Math.max(delay, 0);
        }

        public void addMonitorListener(JobID id, MonitorListener<MapredJobMonitorEvent> l) {
            synchronized (lock) {
                List<MonitorListener<MapredJobMonitorEvent>> list = jobListeners.get(id);
                if (list == null) {
                    list = new CopyOnWriteArrayList<MonitorListener<MapredJobMonitorEvent>>();
                    jobListeners.put(id, list);
                }
                // Registering the same listener twice for one id keeps a single entry, though
                // listenerAdded() still runs.
                if (!list.contains(l)) {
                    list.add(l);
                }
                listenerAdded();
            }
        }

        public void removeMonitorListener(JobID id, MonitorListener<MapredJobMonitorEvent> l) {
            synchronized (lock) {
                List<MonitorListener<MapredJobMonitorEvent>> list = jobListeners.get(id);
                if (list == null) {
                    return;
                }
                list.remove(l);
                // Removing the empty list keeps the key set equal to the ids that still have
                // listeners, which update() fetches one by one.
                if (list.isEmpty()) {
                    jobListeners.remove(id);
                }
                listenerRemoved();
            }
        }

        private void removeJobMonitorListener(MonitorListener<MapredJobMonitorEvent> l) {
            boolean found = false;
            synchronized (lock) {
                // Removes the listener from every job's list and calls listenerRemoved() once if
                // any list held it.
                for (List<MonitorListener<MapredJobMonitorEvent>> list : jobListeners.values()) {
                    found |= list.remove(l);
                }
            }
            if (found) {
                listenerRemoved();
            }
        }
        
        private void send(@Nonnull JobAdapter job) {
            MapredJobMonitorEvent e = new MapredJobMonitorEvent(this, job);
            List<MonitorListener<MapredJobMonitorEvent>> list;
            // Only the lookup holds the lock; listeners are called without it, over a list that
            // tolerates concurrent changes.
            synchronized (lock) {
                list = jobListeners.get(job.getJobID());
            }
            if (list != null) {
                for (MonitorListener<MapredJobMonitorEvent> l : list) {
                    l.statusUpdated(e);
                }
            }
        }

        @Override
        protected void update() {
            try {
                HadoopMapredClient client = getClient();
                Collection<JobID> ids;
                // Copies the watched ids under the lock so the client calls below run without
                // holding it.
                synchronized (lock) {
                    if (jobListeners.isEmpty()) {
                        ids = Collections.<JobID>emptyList();
                    } else {
                        ids = new ArrayList<JobID>(jobListeners.keySet());
                    }
                }
                // With job-list listeners present, one getMapredJobs call serves both kinds of
                // listener: the array goes to job-list listeners and each non-null job goes to its
                // per-job listeners. Otherwise only the watched ids are fetched, and ids whose
                // lookup returns null are skipped.
                if (super.hasMonitorListeners()) {
                    JobAdapter[] jobs = client.getMapredJobs();
                    send(new MapredJobsMonitorEvent(this, jobs));
                    for (JobAdapter job : jobs) {
                        if (job != null) {
                            send(job);
                        }
                    }
                } else {
                    for (JobID id : ids) {
                        JobAdapter job = client.getMapredJob(id);
                        if (job != null) {
                            send(job);
                        }
                    }
                }
            } catch (IOException e) {
                LOG.warn("Failed during monitor update", e);
                // Errors reach only the job-list listeners; per-job listeners get no event for a
                // failed poll.
                send(new MapredJobsMonitorEvent(this, e));
            } catch (RuntimeException e) {
                LOG.warn("Failed during monitor update", e);
                send(new MapredJobsMonitorEvent(this, e));
            }
        }
        
        @Override
        public void toString(StringBuilder buf) {
            super.toString(buf);
            synchronized (lock) {
                for (Map.Entry<JobID,List<MonitorListener<MapredJobMonitorEvent>>> e : jobListeners.entrySet()) {
                    // Adds one indented line per watched job, so a job with two listeners adds
                    // "<id>: 2 listeners.".
                    buf.append("\n    ").append(e.getKey()).append(": ").append(e.getValue().size())
                            .append(" listeners.");
                }
            }
        }
    }

    public HadoopMapredMonitor(HadoopMapredClient client) {
        this.client = client;
        clusterMonitor = new ClusterMonitor();
        jobMonitor = new JobMonitor();
    }

    public HadoopVersion getHadoopVersion() {
        return client.getHadoopVersion();
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        return getClient().getConnectionFactory();
    }

    public HadoopMapredClient getClient() {
        return client;
    }

    @Override
    public ScheduledExecutorService getExecutor() {
        return jobMonitor.getExecutor();
    }

    public void addClusterListener(MonitorListener<MapredClusterMonitorEvent> listener) {
        // Registration is refused after close, while the remove methods below have no such check
        // and can still be called then.
        if (isClosed()) {
            throw new IllegalStateException("Monitor terminated");
        }
        clusterMonitor.addMonitorListener(listener);
    }

    public void removeClusterListener(MonitorListener<MapredClusterMonitorEvent> listener) {
        clusterMonitor.removeMonitorListener(listener);
    }

    public void addJobListener(MonitorListener<MapredJobsMonitorEvent> listener) {
        if (isClosed()) {
            throw new IllegalStateException("Monitor terminated");
        }
        jobMonitor.addMonitorListener(listener);
    }

    public void removeJobListener(MonitorListener<MapredJobsMonitorEvent> listener) {
        jobMonitor.removeMonitorListener(listener);
    }

    public void addJobListener(JobID id, MonitorListener<MapredJobMonitorEvent> listener) {
        if (isClosed()) {
            throw new IllegalStateException("Monitor terminated");
        }
        jobMonitor.addMonitorListener(id, listener);
    }

    public void removeJobListener(JobID id, MonitorListener<MapredJobMonitorEvent> listener) {
        jobMonitor.removeMonitorListener(id, listener);
    }

    @Override
    public void removeMonitorListener(MonitorListener listener) {
        clusterMonitor.removeMonitorListener(listener);
        jobMonitor.removeMonitorListener(listener);
        jobMonitor.removeJobMonitorListener(listener);
    }

    public void force() {
        // Only the job monitor is forced; the cluster monitor is not touched.
        jobMonitor.force();
    }

    public boolean isClosed() {
        // Closed state comes from the cluster monitor alone, not the job monitor.
        return clusterMonitor.isClosed();
    }

    @Override
    public void close() {
        clusterMonitor.close();
        jobMonitor.close();
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(getClass().getSimpleName()).append('\n');
        buf.append("  ");
        clusterMonitor.toString(buf);
        buf.append('\n');
        buf.append("  ");
        jobMonitor.toString(buf);
        buf.append('\n');
        return buf.toString();
    }
}
