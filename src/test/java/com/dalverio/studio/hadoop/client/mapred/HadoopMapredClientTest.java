/*
 * Starts a one-node Hadoop 0.20.2 cluster once, uploads a seven-line input file, and submits both
 * jobs before any test runs; every test then shares the static client and the two job IDs. The
 * tests poll the cluster or attach monitor listeners, and so they depend on timing: loops and
 * queue polls wait up to fixed limits and fail when those pass. The Events helper turns listener
 * callbacks, which arrive on monitor threads, into a queue the test thread can block on.
 */
package com.dalverio.studio.hadoop.client.mapred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.LocalCluster;
import com.dalverio.studio.hadoop.client.SimpleHadoopAuthentication;
import com.dalverio.studio.hadoop.client.common.monitor.MonitorEvent;
import com.dalverio.studio.hadoop.client.common.monitor.MonitorListener;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.hdfs.HadoopHdfsClient;
import com.dalverio.studio.hadoop.client.hdfs.HadoopHdfsMonitor;
import com.dalverio.studio.hadoop.client.hdfs.HdfsMonitorEvent;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobQueueInfo;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus.JobRunState;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.hadoop.streaming.PipeMapper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cluster and job queries, killing, and the MapReduce and HDFS monitors against a real 0.20.2
 * cluster. Two jobs run side by side from the start: an identity job that completes and a
 * streaming job whose map sleeps, which is killed.
 */
public class HadoopMapredClientTest {

    /**
     * Each line is one map input record, so the identity job's MAP_INPUT_RECORDS counter must
     * equal this count.
     */
    private static final int LINES = 7;
    /**
     * Must name the same release that LocalCluster is started with below, or the client would
     * speak another protocol table to the cluster.
     */
    private static final HadoopVersion VERSION = HadoopVersion.forName("0.20.2");

    private static LocalCluster cluster;
    private static HadoopMapredClient client;
    /**
     * Set once in the setup method and read by several tests; done is submitted first, which is
     * the order the jobs monitor is expected to report.
     */
    private static JobID done;
    private static JobID sleeping;

    @BeforeClass
    public static void startClusterAndJobs() throws Exception {
        File dir = new File("target/" + HadoopMapredClientTest.class.getSimpleName());
        cluster = LocalCluster.start(dir, true, "0.20.2");
        // The job tracker address is held as "host:port", so index 0 is the host and index 1 the
        // port.
        String[] jt = cluster.jobTracker.split(":");
        client = new HadoopMapredClient(VERSION, null,
                InetSocketAddress.createUnresolved(jt[0], Integer.parseInt(jt[1])),
                new SimpleHadoopAuthentication(System.getProperty("user.name"), "users"));

        File in = new File(dir, "in.txt");
        Writer w = new FileWriter(in);
        for (int i = 0; i < LINES; i++) {
            w.write("line " + i + "\n");
        }
        w.close();
        client.getHdfsClient().putFile(in, "/i7/in.txt");

        JobSubmission identity = submission("/i7/out-done");
        // One reduce makes the job run REDUCE tasks, which the completed-job test expects among
        // the task types.
        identity.setNumReduceTasks(1);
        done = identity.call();

        JobSubmission sleep = submission("/i7/out-killed");
        sleep.setMapperClassName("org.apache.hadoop.streaming.PipeMapper");
        sleep.getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_MAP_RUNNER_CLASS,
                "org.apache.hadoop.streaming.PipeMapRunner");
        // Streaming URL-decodes this command, so the '+' reads as a space and each map runs a
        // 120-second sleep, which keeps the job running long enough to be killed.
        sleep.getHadoopConfiguration().setString("stream.map.streamprocessor", "sleep+120");
        // With no reduces the job is map-only.
        sleep.setNumReduceTasks(0);
        sleeping = sleep.call();
    }

    private static JobSubmission submission(String output) throws IOException {
        JobSubmission s = new JobSubmission();
        // The site file supplies the cluster's addresses; the jar located through PipeMapper ships
        // the streaming classes that the sleeping job's mapper and runner name.
        s.addHadoopConfiguration(cluster.siteFile);
        s.setJarFileByClass(PipeMapper.class);
        s.setInputPaths("/i7/in.txt");
        s.setOutputPath(output);
        return s;
    }

    /** Collects a listener's events. */
    private static class Events<E extends MonitorEvent> implements MonitorListener<E> {
        /**
         * Unbounded, so a monitor thread's add never blocks.
         */
        final BlockingQueue<E> queue = new LinkedBlockingQueue<E>();

        @Override
        public long getMonitorInterval() {
            return 500;
        }

        @Override
        public void statusUpdated(E event) {
            queue.add(event);
        }

        E next() throws InterruptedException {
            // Returns null after 60 s without an event, which the assertion turns into a failure.
            E e = queue.poll(60, TimeUnit.SECONDS);
            assertNotNull("no event within 60 s", e);
            return e;
        }
    }

    @Test
    public void completedJobThroughItsListenerAndTasks() throws Exception {
        final HadoopMapredMonitor monitor = new HadoopMapredMonitor(client);
        final AtomicInteger events = new AtomicInteger();
        final BlockingQueue<JobAdapter> complete = new LinkedBlockingQueue<JobAdapter>();
        // Stops watching from inside its own callback once the job is complete.
        monitor.addJobListener(done, new MonitorListener<MapredJobMonitorEvent>() {
            @Override
            public long getMonitorInterval() {
                return 500;
            }

            @Override
            public void statusUpdated(MapredJobMonitorEvent event) {
                events.incrementAndGet();
                if (event.getJob() != null && event.getJob().isComplete()) {
                    // Closing from inside the callback must stop later callbacks; the check after
                    // the 1500 ms sleep, three 500 ms intervals, shows that no event arrived
                    // afterwards.
                    monitor.close();
                    complete.add(event.getJob());
                }
            }
        });
        JobAdapter job = complete.poll(150, TimeUnit.SECONDS);
        assertNotNull("the job's listener heard no completion", job);
        assertEquals(done, job.getJobID());
        int heard = events.get();
        Thread.sleep(1500);
        assertEquals("events after close", heard, events.get());

        // Asks for the tasks; the adapter holds them softly, so this reference keeps them.
        JobAdapter.JobTasks tasks = job.setJobTasks();
        // Fetched again so the state, progress and counters below are read after completion, not
        // from the listener's event.
        job = client.getMapredJob(done);
        assertEquals(JobRunState.SUCCEEDED, job.getJobState());
        // A delta of 0 requires progress of exactly 1.0.
        assertEquals(1.0f, job.getMapProgress(), 0f);
        assertEquals(1.0f, job.getReduceProgress(), 0f);
        assertEquals(LINES, job.getCounters().getValue("org.apache.hadoop.mapred.Task$Counter", "MAP_INPUT_RECORDS"));
        Set<TaskType> types = EnumSet.noneOf(TaskType.class);
        int maps = 0;
        for (TaskAdapter task : job.getTasks()) {
            types.add(task.getTaskType());
            if (task.getTaskType() == TaskType.MAP) {
                maps++;
                assertFalse(task + " has no attempt", task.getAttempts().isEmpty());
            }
        }
        assertTrue(maps > 0);
        // Setup and cleanup tasks are reported with the map and reduce tasks, so all four types
        // must appear.
        assertEquals(EnumSet.of(TaskType.JOB_SETUP, TaskType.MAP, TaskType.REDUCE, TaskType.JOB_CLEANUP), types);
        // Uses tasks last so the reference stays reachable to this point.
        assertNotNull(tasks);
    }

    @Test
    public void failedAttemptThenKilledJob() throws Exception {
        JobAdapter job = client.getMapredJob(sleeping);
        JobAdapter.JobTasks tasks = job.setJobTasks();
        TaskAttemptID attempt = null;
        AttemptAdapter failed = null;
        // A two-minute deadline for the whole retry loop.
        long end = System.currentTimeMillis() + 120000;
        // The tracker accepts the kill only once the attempt's first status is in, so it is
        // asked again until the attempt shows up among the completion events.
        while (failed == null && System.currentTimeMillis() < end) {
            job = client.getMapredJob(sleeping);
            for (TaskAdapter task : job.getTasks()) {
                if (task.getTaskType() == TaskType.MAP) {
                    if (attempt == null && task.getTaskStatus() == TaskStatus.RUNNING) {
                        // Attempt 0 of the first map seen running; later passes keep this same ID.
                        attempt = TaskAttemptID.get(task.getTaskID(), 0);
                    }
                    for (AttemptAdapter a : task.getAttempts()) {
                        if (a.getAttemptID().equals(attempt)) {
                            failed = a;
                        }
                    }
                }
            }
            if (attempt != null && failed == null) {
                // The kill is sent again on each one-second pass until the attempt appears; with
                // true the test expects the attempt to end FAILED, as the assertion below checks.
                client.kill(attempt, true);
            }
            Thread.sleep(1000);
        }
        assertNotNull("no failed attempt of a running map", failed);
        assertEquals(TaskAttemptStatus.FAILED, failed.getStatus());

        // After the failed attempt, the whole job is killed, and its state is polled every second
        // for up to two minutes until it is complete.
        client.kill(sleeping);
        end = System.currentTimeMillis() + 120000;
        while (!job.isComplete() && System.currentTimeMillis() < end) {
            Thread.sleep(1000);
            job = client.getMapredJob(sleeping);
        }
        assertEquals(JobRunState.KILLED, job.getJobState());
        assertNotNull(tasks);
    }

    @Test
    public void clusterStatusAndQueues() throws Exception {
        assertEquals(cluster.namenode, client.getFileSystemName());
        assertTrue(client.getStagingAreaDir(), client.getStagingAreaDir().startsWith(cluster.namenode + "/"));
        ClusterStatus status = client.getMapredStatus();
        // The local cluster has a single task tracker and only the default queue.
        assertEquals(1, status.getNumActiveTrackers());
        assertEquals(1, status.getActiveTrackers().size());
        JobQueueInfo[] queues = client.getMapredQueues();
        assertEquals(1, queues.length);
        assertEquals("default", queues[0].getQueueName());
    }

    @Test
    public void monitorEvents() throws Exception {
        HadoopMapredMonitor mapred = new HadoopMapredMonitor(client);
        HadoopHdfsMonitor hdfs = new HadoopHdfsMonitor(client.getHdfsClient());
        // Binding port 0 gets a free port, and closing it leaves nothing listening, so the
        // unreachable client's connection attempts fail.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        HadoopHdfsMonitor unreachable = new HadoopHdfsMonitor(new HadoopHdfsClient(VERSION, null,
                InetSocketAddress.createUnresolved("localhost", closedPort),
                new SimpleHadoopAuthentication("nobody", "nogroup")));
        try {
            Events<MapredClusterMonitorEvent> clusterEvents = new Events<MapredClusterMonitorEvent>();
            Events<MapredJobsMonitorEvent> jobsEvents = new Events<MapredJobsMonitorEvent>();
            // A zero interval polls as often as the scheduler allows.
            Events<HdfsMonitorEvent> hdfsEvents = new Events<HdfsMonitorEvent>() {
                @Override
                public long getMonitorInterval() {
                    return 0;
                }
            };
            Events<HdfsMonitorEvent> errorEvents = new Events<HdfsMonitorEvent>();
            mapred.addClusterListener(clusterEvents);
            mapred.addJobListener(jobsEvents);
            hdfs.addMonitorListener(hdfsEvents);
            unreachable.addMonitorListener(errorEvents);

            MapredClusterMonitorEvent c = clusterEvents.next();
            assertNull(c.getThrowable());
            assertEquals(1, c.getClusterStatus().getActiveTrackers().size());

            JobAdapter[] jobs = jobsEvents.next().getJobInfo();
            // The jobs come in submission order, done before sleeping.
            assertEquals(2, jobs.length);
            assertEquals(done, jobs[0].getJobID());
            assertEquals(sleeping, jobs[1].getJobID());

            HdfsMonitorEvent h = hdfsEvents.next();
            assertNull(h.getThrowable());
            assertNotNull(h.getStatus());
            assertEquals(1, h.getDatanodeInfo().length);
            assertFalse(h.isSafemode());

            HdfsMonitorEvent error = errorEvents.next();
            // A failed poll still delivers an event, carrying the throwable and no status.
            assertNotNull(error.getThrowable());
            assertNull(error.getStatus());
        } finally {
            // Closed in finally so the monitor threads stop even when an assertion fails.
            mapred.close();
            hdfs.close();
            unreachable.close();
        }
    }
}
