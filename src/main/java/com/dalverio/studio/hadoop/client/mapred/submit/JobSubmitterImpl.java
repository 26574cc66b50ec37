/*
 * Stages a MapReduce job on the cluster filesystem, submits it, and can optionally poll it until
 * it completes. submit() rejects a submission without a JAR, gets a new job ID from the lazily
 * created mapred client and calls prepare(). prepare() resolves the staging directory, recreates
 * the job directory, uploads the JAR, split and cache files, and writes job.xml. The job directory
 * is then passed to the cluster. Each prepare step records keys in the submission's shared Hadoop
 * configuration, so job.xml must be written last to carry them. The client is created and released
 * under one lock, and the static getJarFile helpers locate the JAR that holds a class.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.HadoopClientException;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.hdfs.HadoopHdfsClient;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;
import com.dalverio.studio.hadoop.client.mapred.HadoopMapredClient;
import com.dalverio.studio.hadoop.client.mapred.JobAdapter;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;
import com.dalverio.studio.hadoop.client.mapred.JobSubmitter;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.Selectors;

/**
 * Implementation of job submission protocol. This class handles connections and file I/O.
 */
public class JobSubmitterImpl implements JobSubmitter {
    
    /**
     * Holds the local file's modification time, with visibility fixed to true; prepareCacheFiles
     * keeps one per uploaded cache file, keyed by its remote decoded path.
     */
    public static class CacheFileMetadata {
        private final long timestamp;
        private final boolean visibility;
        
        /**
         * File.lastModified returns 0 when the local file does not exist, so the timestamp is
         * captured as whatever the file shows at upload time.
         */
        public CacheFileMetadata(File file) {
            timestamp = file.lastModified();
            visibility = true;
        }
    }
    
    private static final Log LOG =
            LogFactory.getLog(JobSubmitterImpl.class);

    /**
     * Entry names used inside each per-job directory; MetaEncodedSplits also uses META_SPLIT_FILE
     * to place its meta split data next to the split file.
     */
    public static final String JAR_FILE = "job.jar";
    public static final String SPLIT_FILE = "job.split";
    public static final String META_SPLIT_FILE = "job.splitmetainfo";
    public static final String JOB_FILE = "job.xml";
    public static final String LIBJARS_DIR = "libjars/";
    public static final String FILES_DIR = "files/";
    public static final String ARCHIVES_DIR = "archives/";
    /**
 * 
 * @param clazz
 * @return The path of a JAR file which contains the specified class.
 * @throws IOException 
 *      If no JAR file on the classpath contains the class.
 * 
 */
@Nonnull public static String getJarFile(Class<?> clazz) throws IOException {
    // Builds the class's resource path from its binary name, e.g. com.example.Foo becomes
    // com/example/Foo.class, and a nested class keeps its '$' form.
    String resource = clazz.getName().replace('.','/') + ".class";
    return getJarFile(clazz, resource);
}

/**
 * 
 * @param clazz
 * @param resource
 * @return The path of a JAR file which contains the specified resource.
 * @throws IOException 
 *      If no JAR file on the classpath contains the resource.
 * 
 */
@Nonnull
public static String getJarFile(Class<?> clazz, String resource) throws IOException {
    // The thread's context loader is tried first so resources visible to the caller are found; the
    // class's own loader is used only when the thread has none.
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) {
        loader = clazz.getClassLoader();
    }
    // The debug output enumerates the resources separately, so getResources runs a second time
    // only when debug logging is on.
    if (LOG.isDebugEnabled()) {
        LOG.debug("Class currently loaded in " + clazz.getClassLoader());
        LOG.debug("Looking in " + loader);
        LOG.debug("Candidate resources are " + Collections.list(loader.getResources(resource)));
    }
    // The first URL with protocol "jar" wins; matches found in plain directories are skipped.
    Enumeration<URL> it = loader.getResources(resource);
    while (it.hasMoreElements()) {
        URL url = it.nextElement();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Found " + resource + " in " + url);
        }
        if ("jar".equals(url.getProtocol())) {
            // Trace: a path of "file:/opt/lib/x.jar!/com/example/Foo.class" loses "file:", is cut
            // at '!', and becomes "/opt/lib/x.jar" before decoding.
            String opath = url.getPath();
            if (opath.startsWith("file:")) {
                opath = opath.substring("file:".length());
            }
            int idx = opath.indexOf('!');
            if (idx != -1) {
                opath = opath.substring(0, idx);
            }
            // URLDecoder turns + into a space, so escape it first to keep
            // a literal plus sign.
            opath = StringUtils.replace(opath, "+", "%2B");
            // Decoding turns escapes such as %20 back into characters, so the returned path can
            // name a local file.
            opath = URLDecoder.decode(opath, "UTF-8");
            return opath;
        }
    }
    // No JAR matched, so the resources are enumerated again to list every location in the
    // exception message.
    List<URL> found = Collections.list(loader.getResources(resource));
    throw new IOException("Could not find JAR containing " + resource + " on classpath; found only " + found);
}

    /**
     * Guards creation and release of mapredClient so that concurrent callers share one client.
     */
    private final Object lock = new Object();
    private final JobSubmission submission;
    private HadoopMapredClient mapredClient;
    private HadoopHdfsClient hdfsClient;
    
    /**
     * The mapred client is not created here; the first getMapredClient call connects using the
     * submission's settings.
     */
    public JobSubmitterImpl( JobSubmission submission) {
        this.submission = submission;
        this.mapredClient = null;
    }
    
    public HadoopVersion getHadoopVersion() {
        return submission.getHadoopVersion();
    }
    
    public HadoopProtocol getHadoopProtocol() {
        return getHadoopVersion().getProtocol();
    }

    /**
     * Each cluster call in this class goes through here, so one client serves the submitter until
     * close() clears it, and the next call creates a new one.
     */
    public HadoopMapredClient getMapredClient() throws IOException {
        synchronized (lock) {
            if (mapredClient == null) {
                HadoopVersion version = submission.getHadoopVersion();
                ConnectionFactory factory = submission.newConnectionFactory();
                InetSocketAddress addr = submission.getJobTrackerAddress();
                HadoopAuthentication authentication = submission.getHadoopAuthentication();
                mapredClient = new HadoopMapredClient(version, factory, addr, authentication);
            }
            return mapredClient;
        }
    }
    
    /**
     * Resolves the filesystem name reported by the mapred client through the submission's VFS
     * manager and options on each call, and fails when that root is absent.
     */
    @Nonnull public FileObject getFileSystemRoot() throws IOException {
        FileSystemManager manager = submission.getFileSystemManager();
        FileSystemOptions options = submission.getFileSystemOptions();
        String remoteRootName = getMapredClient().getFileSystemName();
        FileObject remoteRoot = manager.resolveFile(remoteRootName, options);
        if (!remoteRoot.exists()) {
            throw new IOException("Remote filesystem root " + remoteRootName + " does not exist!");
        }
        return remoteRoot;
    }
    
    /**
     * The parameter shadows the field; a splitter source set on the submission wins, otherwise the
     * factory chooses one from the input format class name.
     */
    public SplitterSource getSplitterSource(JobSubmission submission) throws IOException {
        if (submission.getSplitterSource() != null) {
            return submission.getSplitterSource();
        }

        String name = submission.getInputFormatClassName();
        return SplitterFactory.newSplitterSource(submission, name);
    }
    
    /**
     * Resolves the cluster's staging area on the remote filesystem, creating it
     * if it does not exist yet.
     * @return 
     *          The staging directory on the remote filesystem.
     * @throws IOException 
     *          If the client could not be contacted or an IO error occured fetching the directory
     */
    protected FileObject getStagingDir() throws IOException {
        HadoopMapredClient client = getMapredClient();
        String stagingDirName = client.getStagingAreaDir();
        if (LOG.isDebugEnabled()) {
            LOG.debug("Cluster staging dir = " + stagingDirName);
        }
        FileSystemManager manager = submission.getFileSystemManager();
        FileObject stagingDir = manager.resolveFile(getFileSystemRoot(), stagingDirName);
        // hasChildren is false both for a missing path and for a plain file, so exists() separates
        // the case to reject from the one to create.
        if (! stagingDir.getType().hasChildren()) {
            if (stagingDir.exists()) {
                throw new IllegalStateException("System staging dir " + stagingDirName + " exists, but is not a folder.");
            }
            stagingDir.createFolder();
        }
        return stagingDir;
    }
    
    protected FileObject getJobDir(FileObject stagingDir, JobID id) throws IOException {
        // The job directory is named by the job ID's string form directly under the staging
        // directory.
        FileObject jobDir = stagingDir.resolveFile(id.toString());
        if (LOG.isDebugEnabled()) {
            LOG.debug("Job dir = " + jobDir);
        }
        // Any existing contents of the job dir are discarded
        jobDir.delete(Selectors.SELECT_ALL);
        jobDir.createFolder();
        // Recording the job directory's URI here lets job.xml, written later by prepareJobConfig,
        // carry it.
        submission.getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_DIR,
                jobDir.getName().getFriendlyURI());
        return jobDir;
    }
    
    protected void prepareJobJar( FileObject jobDir) throws IOException {
        File jar = submission.getJarFile();
        // A null JAR skips the upload, although submit() already refuses such submissions before
        // prepare runs.
        if (jar != null) {
            FileObject jobJar = jobDir.resolveFile(JAR_FILE);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Job.jar file = " + jobJar);
            }
            copyResource(submission.getJarFile(), jobJar, 0644);
            // The uploaded JAR's URI goes into the configuration so job.xml points tasks at the
            // staged copy.
            submission.getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_JAR,
                jobJar.getName().getFriendlyURI());
        }
    }
    
    protected void prepareSplitFile(FileObject jobDir) throws IOException {
        SplitterSource source = getSplitterSource(submission);
        List<? extends InputSplit> splits = source.getSplits(this, submission);
        // An empty split list stops the submission before anything is encoded or written.
        if (splits.isEmpty()) {
            throw new HadoopClientException("Refusing to submit job with 0 splits - Hadoop will silently " +
            		"ignore it and you'll spend hours working out why.");
        }
        Collections.sort(splits, SplitComparator.INSTANCE);

        SplitEncoder encoder = SplitterFactory.newSplitEncoder(submission);
        EncodedSplits splitData = encoder.encode(submission, splits);
        // The map task count equals the split count, e.g. 12 splits give 12 map tasks.
        submission.setNumMapTasks(splits.size());
        
        // The encoder's result decides what is written; a MetaEncodedSplits also writes
        // job.splitmetainfo beside the split file.
        FileObject jobSplitFile = splitData.writeSplitFile(jobDir);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Job.split file = " + jobSplitFile);
        }
        submission.setSplitFile(jobSplitFile.getName().getFriendlyURI());
    }
    
    protected void prepareCacheFiles(FileObject jobDir) throws IOException {
        // Archives are copied under archives/ and every other type under files/, each under its
        // map key as file name.
        FileObject jobFilesDir = jobDir.resolveFile(FILES_DIR);
        FileObject jobArchivesDir = jobDir.resolveFile(ARCHIVES_DIR);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Files dir = " + jobFilesDir);
            LOG.debug("Archives dir = " + jobArchivesDir);
        }
        
        Map<String, JobSubmission.CacheFile> cacheFiles = submission.getCacheFiles();

        Map<String, CacheFileMetadata> cacheFileMetadata = new HashMap<String, CacheFileMetadata>();
        
        // With no cache files, copying and the symlink flag are skipped, but timestamps are still
        // computed for any paths already in the configuration.
        if (!cacheFiles.isEmpty()) {
            for (Map.Entry<String, JobSubmission.CacheFile> cacheFileEntry: cacheFiles.entrySet()) {
                JobSubmission.CacheFile cacheFile = cacheFileEntry.getValue();
                FileObject targetDir = (cacheFile.getType() == JobSubmission.CacheFileType.ARCHIVE)
                            ? jobArchivesDir
                            : jobFilesDir;
                FileObject targetFile = targetDir.resolveFile(cacheFileEntry.getKey());
                // The same mode as the job jar.
                copyResource(cacheFile.getFile(), targetFile, 0644);
                // The decoded path has no scheme, so the configuration lists cluster paths that
                // updateCacheTimestamps later resolves against the filesystem root.
                String path = targetFile.getName().getPathDecoded();
                String name = targetFile.getName().getBaseName();
                switch (cacheFile.getType()) {
                case CLASSPATH:
                    // Added to the cache and to the task classpath
                    appendConfiguration(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES, path, ",");
                    appendConfiguration(HadoopConfigurationKey.MAPREDUCE_JOB_CLASSPATH_FILES, path, ":");
                    break;
                case FILE:
                    // The #name fragment names the symlink Hadoop creates for this file
                    appendConfiguration(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES, path + "#" + name, ",");
                    break;
                case ARCHIVE:
                    appendConfiguration(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES, path, ",");
                    break;
                default:
                    break;
                }
                cacheFileMetadata.put(path, new CacheFileMetadata(cacheFile.getFile()));
            }
            // Symlinks are switched on whenever files were uploaded, so the #name fragments above
            // take effect.
            submission.setCacheCreateSymlinks(true);
        }

        // Timestamps and visibilities are rebuilt from the full path lists in the configuration,
        // including entries present before this call.
        updateCacheTimestamps(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES,
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES_TIMESTAMPS,
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES_VISIBILITIES,
                cacheFileMetadata);
        updateCacheTimestamps(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES,
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES_TIMESTAMPS,
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES_VISIBILITIES,
                cacheFileMetadata);
        
        // The tmp* settings are not supported and must not be present.
        assertNotSet("tmpjars");
        assertNotSet("tmpfiles");
        assertNotSet("tmparchives");
    }
    
    /**
     * Throws IllegalStateException as soon as the named key has any value, stopping the
     * preparation.
     */
    private void assertNotSet(String confName) {
        if (submission.getHadoopConfiguration().getString(confName) != null) {
            throw new IllegalStateException("Illegal configuration value "
                    + confName + " - something has gone wrong.");
        }
    }

    protected void prepareJobConfig(FileObject jobDir) throws IOException {
        FileObject jobXmlFile = jobDir.resolveFile(JOB_FILE);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Job.xml file = " + jobXmlFile);
        }
        // A blank job name defaults to the JAR's file name, e.g. "wordcount.jar", or else to a
        // fixed prefix plus the current date.
        if (StringUtils.isBlank(submission.getJobName())) {
            File jar = submission.getJarFile();
            if (jar != null) {
                submission.setJobName(jar.getName());
            } else {
                submission.setJobName("Dalverio Job " + new Date());
            }
        }
        OutputStream out = jobXmlFile.getContent().getOutputStream();
        // Both filesystem keys are removed from the submission's own configuration before writing,
        // so they stay absent in job.xml and in the submission afterwards.
        submission.getHadoopConfiguration().remove(HadoopConfigurationKey.FS_HDFS_IMPL);
        submission.getHadoopConfiguration().remove(HadoopConfigurationKey.FS_DEFAULT_NAME);
        try {
            // The configuration is serialised for the submission's Hadoop version, and the finally
            // block closes the stream even when writing fails.
            submission.getHadoopConfiguration().write(out, submission.getHadoopVersion());
        } finally {
            out.close();
        }
    }

    /**
     * Prepare the job directory, copy the stuff into it <strong>OVERWRITING ANYTHING ALREADY THERE</strong>
     * @param id the job to prepare
     * @return the prepared job directory
     * @throws IOException
     */
    protected FileObject prepare(@Nonnull JobID id) throws IOException {
        // Order matters: the job directory is recreated first, each later step adds configuration
        // keys, and job.xml is written last so it contains them all.
        FileObject stagingDir = getStagingDir();
        FileObject jobDir = getJobDir(stagingDir, id);
        prepareJobJar(jobDir);
        prepareSplitFile(jobDir);
        prepareCacheFiles(jobDir);
        prepareJobConfig(jobDir);
        return jobDir;
    }
    
    @Override
    @Nonnull public final JobID submit() throws IOException {

        // A missing JAR fails before any cluster call or job ID request is made.
        if (submission.getJarFile() == null) {
            throw new IllegalStateException("Submission has no JAR file.");
        }
        HadoopMapredClient mrClient = getMapredClient();
        
        // Get new job ID
        JobID id = mrClient.getNewJobId();
        
        // Prepare submission on HDFS
        FileObject jobDir = prepare(id);
        
        // Submit to cluster
        JobStatus status = mrClient.submitJob(id, jobDir.getName().getPathDecoded());
        LOG.info("Submitted job " + id + " and got status " + status);
        // Blocks only when a poll interval is configured; otherwise submit returns right after
        // submission.
        waitForCompletion(mrClient, id);
        return id;
    }
    
    private void copyResource( @Nonnull File fromFile, @Nonnull FileObject toFile, int perms) throws IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Uploading file " + fromFile + " to " + toFile);
        }
        // The output stream is closed in the outer finally even if opening the local file fails,
        // while input close errors are swallowed.
        OutputStream out = null;
        try {
            out = toFile.getContent().getOutputStream();
            InputStream in = null;
            try {
                in = new FileInputStream(fromFile);
                IOUtils.copy(in, out);
            } finally {
                IOUtils.closeQuietly(in);
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
    
    private void appendConfiguration(HadoopConfigurationKey confName, String value, String separator) {
        String values = submission.getHadoopConfiguration().getString(confName);
        // Trace: existing "a" plus value "b" with "," gives "a,b"; with no existing value the
        // result is just "b".
        values = (values == null) ? value : values + separator + value;
        submission.getHadoopConfiguration().setString(confName, values);
    }
    
    private void updateCacheTimestamps(HadoopConfigurationKey confPaths,
            HadoopConfigurationKey confTimestamps,
            HadoopConfigurationKey confVisibilities,
            Map<String, CacheFileMetadata> metadata)
    throws IOException {
        String[] files = submission.getHadoopConfiguration().getList(confPaths);
        // Returning early leaves the timestamp and visibility keys as they were.
        if (files == null || files.length == 0)
            return;

        HadoopMapredClient mrClient = getMapredClient();
        FileSystemManager manager = submission.getFileSystemManager();
        FileSystemOptions options = submission.getFileSystemOptions();
        // Paths are resolved against the cluster root named by the mapred client, so each cache
        // file must already exist on the remote filesystem.
        FileObject root = manager.resolveFile(mrClient.getFileSystemName(), options);
        StringBuilder timestamps = new StringBuilder();
        StringBuilder visibilities = new StringBuilder();

        for (int i = 0; i < files.length; i++) {
            // Strips the symlink fragment, e.g. "/x/a.txt#a.txt" becomes "/x/a.txt" before lookup.
            int index = files[i].lastIndexOf("#");
            if (index != -1) {
                files[i] = files[i].substring(0, index);
            }

            FileObject file = manager.resolveFile(root, files[i]);
            if (! file.exists()) {
                throw new FileSystemException("Cache file does not exist: "
                        + file);
            }
            if (! file.getType().hasContent()) {
                throw new FileSystemException("Cache file is not a file: "
                        + file);
            }

            // A comma goes before every entry but the first, so both lists stay aligned with the
            // path list, e.g. "t1,t2" and "true,true" for two files.
            if (i > 0) {
                timestamps.append(',');
                visibilities.append(',');
            }
            
            timestamps.append(file.getContent().getLastModifiedTime());
            visibilities.append(String.valueOf(isPublic(file)));
        }
        submission.getHadoopConfiguration().setString(confTimestamps, timestamps.toString());
        submission.getHadoopConfiguration().setString(confVisibilities, visibilities.toString());
    }
    
    private boolean isPublic(FileObject file) {
        // Every cache file is treated as public
        return true;
    }

    @Override
    public JobAdapter monitor(JobID id) throws IOException {
        // Returns the client's adapter for the job; waitForCompletion treats a null adapter as a
        // job the cluster no longer knows.
        return getMapredClient().getMapredJob(id);
    }

    @Override
    public void kill(JobID id) throws IOException {
        getMapredClient().kill(id);
    }

    /**
     * The percent pattern multiplies by 100 and keeps one decimal, e.g. 0.4567 is shown as
     * "45.7%".
     */
    private static final NumberFormat FORMAT = new DecimalFormat("##0.#%");
    
    private void waitForCompletion(HadoopMapredClient mrClient, JobID id) throws IOException {
        // The progress interval is preferred and prints status on each poll; the completion
        // interval only waits; with neither set, the method returns at once.
        Number interval = submission.getHadoopConfiguration().getInteger(HadoopConfigurationKey.MAPREDUCE_CLIENT_PROGRESSMONITOR_POLLINTERVAL);
        boolean progress = true;
        if (interval == null) {
            interval = submission.getHadoopConfiguration().getInteger(HadoopConfigurationKey.MAPREDUCE_CLIENT_COMPLETION_POLLINTERVAL);
            progress = false;
        }
        if (interval != null) {
            String name = submission.getJobName();
            if (! StringUtils.isBlank(name)) {
                // Abbreviation keeps at most 10 characters, e.g. "WordCountExample" is shown as
                // "<id> (WordCou...)".
                name = id + " (" + StringUtils.abbreviate(name, 10) + ")";
            } else {
                name = String.valueOf(id);
            }
            while (true) {
                JobAdapter ja = mrClient.getMapredJob(id);
                // A missing job ends the polling with a message instead of an exception.
                if (ja == null) {
                    System.out.println("Monitor could not find job " + id);
                    break;
                } else {
                    if (progress) {
                        System.out.println("Job " + name + ": "
                                + ja.getJobState()
                                + "; map=" + FORMAT.format(ja.getMapProgress())
                                + "; reduce=" + FORMAT.format(ja.getReduceProgress()));
                    }
                    if (ja.isComplete()) {
                        break;
                    } else {
                        try {
                            // Waiting on the adapter lets a notify wake the poll early
                            synchronized(ja) {
                                // An interval of 0 makes wait block until a notify arrives, since
                                // Object.wait(0) has no timeout.
                                ja.wait(interval.intValue());
                            }
                        } catch (InterruptedException ex) {
                            // The interruption is rethrown as an InterruptedIOException with the
                            // original exception as its cause, so callers see an IOException.
                            IOException e = new InterruptedIOException("Interrupted while waiting for job to finish.");
                            e.initCause(ex);
                            throw e;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        HadoopMapredClient c;
        // The client is detached under the lock but closed outside it, so network shutdown does
        // not hold the lock, and a later getMapredClient builds a new client.
        synchronized (lock) {
            c = mapredClient;
            mapredClient = null;
        }
        if (c != null) {
            c.close();
        }
    }
}
