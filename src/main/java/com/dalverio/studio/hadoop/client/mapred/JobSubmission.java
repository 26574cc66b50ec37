/*
 * Collects everything needed to run one MapReduce job: nearly every setting is written to and read
 * back from a HadoopConfiguration under a named key, while the jar, file system manager, splitter
 * source and distributed-cache files are held in fields. Configuration can be layered in from XML
 * files, classpath resources, streams or other configurations before individual setters refine it.
 * Setters that take a class check that the class can be instantiated. The caller then uses
 * newJobSubmitter(), which checks for a jar and input paths, records user and group, and asks each
 * discovered factory in turn for a submitter. call() runs that lookup and submits, so the whole
 * object can be handed to an executor.
 */
package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.HadoopAuthentication;
import com.dalverio.studio.hadoop.client.HadoopClientException;
import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.config.HadoopConfiguration;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationUtils;
import com.dalverio.studio.hadoop.client.io.connection.ConnectionFactory;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.submit.JobSubmitterImpl;
import com.dalverio.studio.hadoop.client.mapred.submit.RemoteJobSubmitterFactory;
import com.dalverio.studio.hadoop.client.mapred.submit.SplitterSource;
import com.dalverio.studio.hadoop.client.vfs.VfsFileSystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.WillNotClose;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileSystemOptions;

/**
 * This class encapsulates the job description sufficient to create a JobSubmitter.
 */
public class JobSubmission implements Callable<JobID> {

	/**
	 * Kind of entry stored in a CacheFile; addCacheFile falls back to FILE when none is given.
	 */
	public enum CacheFileType {
		FILE,
		CLASSPATH,
		ARCHIVE
	}
	/**
	 * Immutable pairing of a local file with its cache kind, stored in cacheFiles under a cache
	 * name.
	 */
	public static class CacheFile {
		@Nonnull
		private final File file;
		@Nonnull
		private final CacheFileType type;
		public CacheFile(@Nonnull File file, @Nonnull CacheFileType type) {
			this.file = file;
			this.type = type;
		}
		public @Nonnull
		File getFile() {
			return file;
		}
		public @Nonnull
		CacheFileType getType() {
			return type;
		}
	}

	private static final Log LOG = LogFactory.getLog(JobSubmission.class);

	/**
	 * Classpath entry that setJarFileByMagic looks for to locate the composite jar containing it.
	 */
	public static final String MAGIC_ENTRY_NAME = "META-INF/Dalverio-Composite-Jar-Tag.txt";

	/**
	 * Counter shared by every instance in the JVM, used by setJobNameDefault; AtomicInteger gives
	 * concurrent callers distinct numbers.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger(0);
	private HadoopConfiguration hadoopConfiguration;
	private File hadoopJobJar;
	/**
	 * Null means getFileSystemManager falls back to the shared VfsFileSystemManager instance.
	 */
	private FileSystemManager fileSystemManager;
	private SplitterSource splitterSource;
	/**
	 * Keyed by cache name, so adding a second file under the same name replaces the first.
	 */
	private final Map<String,CacheFile> cacheFiles = new HashMap<String,CacheFile>();

	public JobSubmission() {
		// Starts with the local OS user (SystemUtils.USER_NAME) as the job user, so getUsername is
		// non-null until it is set to null or overwritten by a loaded config.
		hadoopConfiguration = new HadoopConfiguration();
		hadoopConfiguration.setString(
				HadoopConfigurationKey.MAPREDUCE_JOB_USER_NAME,
				SystemUtils.USER_NAME
		);
	}
	/**
	 * Builds a new HadoopConfiguration from the other's and reuses the same jar, manager and
	 * splitter references; cacheFiles is not carried over and starts empty here.
	 */
	public JobSubmission(JobSubmission other) {
		this.hadoopConfiguration = new HadoopConfiguration(other.getHadoopConfiguration());
		this.hadoopJobJar = other.hadoopJobJar;
		this.fileSystemManager = other.fileSystemManager;
		this.splitterSource = other.splitterSource;
	}

	/**
	 * @return the hadoopConfiguration
	 */
	public HadoopConfiguration getHadoopConfiguration() {
		return hadoopConfiguration;
	}

	/**
	 * Defaults load before the site files, and dalverio-site.xml comes last. Each missing file
	 * is skipped with a warning rather than an error.
	 */
	public void addHadoopConfigurations() throws IOException {
		addHadoopConfiguration("hadoop-default.xml");
		addHadoopConfiguration("core-default.xml");
		addHadoopConfiguration("mapred-default.xml");
		addHadoopConfiguration("hadoop-site.xml");
		addHadoopConfiguration("core-site.xml");
		addHadoopConfiguration("mapred-site.xml");
		addHadoopConfiguration("dalverio-site.xml");
	}

	/**
	 * Looks on the local file system first, relative to the working directory, and only then on
	 * the classpath; returns whether anything was loaded.
	 */
	public boolean addHadoopConfiguration(String path) throws IOException {
		File f = new File(path);
		if (f.exists()) {
			LOG.info("Loading Hadoop config file " + path + " from " + f.getAbsolutePath());
			addHadoopConfiguration(f);
			return true;
		} else {
			// The thread context loader is tried first; when a thread has none, this class's own
			// loader is used instead.
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) {
				cl = this.getClass().getClassLoader();
			}
			URL u = cl.getResource(path);
			if (u != null) {
				LOG.info("Loading Hadoop config resource " + path + " from " + u + " in " + cl);
				addHadoopConfiguration(u);
				return true;
			} else {
				LOG.warn("Cannot find Hadoop config file or resource " + path + "; do not worry - pressing on regardless.");
				return false;
			}
		}
	}

	/**
	 * Opens the file, merges it, and closes the stream in finally even when parsing throws.
	 */
	public void addHadoopConfiguration(File data) throws IOException {
		FileInputStream in = new FileInputStream(data);
		try {
			addHadoopConfiguration(in);
		} finally {
			in.close();
		}
	}

	public void addHadoopConfiguration(URL data) throws IOException {
		InputStream in = data.openStream();
		try {
			addHadoopConfiguration(in);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Parses the stream into a temporary configuration and merges it with setAll; the caller keeps
	 * ownership of the stream and must close it.
	 */
	public void addHadoopConfiguration(@WillNotClose InputStream data) throws IOException {
		getHadoopConfiguration().setAll( new HadoopConfiguration(data) );
	}

	public void addHadoopConfiguration(HadoopConfiguration data) {
		getHadoopConfiguration().setAll(data);
	}

	public File getJarFile() {
		return hadoopJobJar;
	}

	/**
	 * Rejects null and any path that does not exist at call time; nothing checks that the file is
	 * a jar.
	 */
	public void setJarFile(File file) {
		if (file == null) {
			throw new IllegalArgumentException("File was null");
		}
		if (!file.exists()) {
			throw new IllegalArgumentException("File " + file + " does not exist.");
		}
		this.hadoopJobJar = file;
	}

	public void setJarFileByClass(Class<?> someClass) throws IOException {
		// Resolves the location of the jar that holds the given class via JobSubmitterImpl, then
		// validates it through setJarFile.
		setJarFile(new File(JobSubmitterImpl.getJarFile(someClass)));
	}

	/**
	 * Assuming the jar file is a composite jar file built by Dalverio Studio, set
	 * the jar file implied by the Dalverio jar building label.
	 *
	 * @throws IOException if no Dalverio marker file can be found
	 */
	public void setJarFileByMagic() throws IOException {
		setJarFile(new File(JobSubmitterImpl.getJarFile(JobSubmitterImpl.class, MAGIC_ENTRY_NAME)));
	}

	public String getJobTrackerAddressAsString() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_ADDRESS);
	}

	public void setJobTrackerAddressAsString(String addr) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_ADDRESS, addr);
	}

	/**
	 * Unlike the string getter, this throws IllegalStateException when the address key is unset
	 * rather than returning null.
	 */
	public InetSocketAddress getJobTrackerAddress() {
		InetSocketAddress addr = getHadoopConfiguration().getInetSocketAddress(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_ADDRESS);
		if (addr==null) {
			throw new IllegalStateException("Job tracker address not specified by required config parameter " + HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_ADDRESS);
		}
		return addr;
	}

	public void setJobTrackerAddress(InetSocketAddress addr) {
		hadoopConfiguration.setInetSocketAddress(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_ADDRESS, addr);
	}

	/**
	 * Records proxy type SSHTUNNEL with host, user and the absolute path of the key file; a null
	 * key throws NullPointerException from getAbsolutePath().
	 */
	public void setJobTrackerSshTunnel(InetSocketAddress addr, String user, File key) {
		hadoopConfiguration.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_TYPE, "SSHTUNNEL");
		hadoopConfiguration.setInetSocketAddress(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SSH_HOST, addr);
		hadoopConfiguration.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SSH_USER, user);
		hadoopConfiguration.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SSH_PRIVATE_KEY, key.getAbsolutePath());
	}

	/**
	 * Records proxy type SOCKS with the proxy host; SSH settings already present are left in
	 * place.
	 */
	public void setJobTrackerSocksTunnel(InetSocketAddress addr) {
		hadoopConfiguration.setString(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_TYPE, "SOCKS");
		hadoopConfiguration.setInetSocketAddress(HadoopConfigurationKey.DALVERIO_CLIENT_PROXY_SOCKS_HOST, addr);
	}

	/**
	 * The default manager is fetched on each call and never stored, so setFileSystemManager(null)
	 * restores the default.
	 */
	public @Nonnull
	FileSystemManager getFileSystemManager() throws FileSystemException {
		FileSystemManager m = fileSystemManager;
		if (m == null) {
			m = VfsFileSystemManager.getInstance();
		}
		return m;
	}

	public void setFileSystemManager(FileSystemManager fileSystemManager) {
		this.fileSystemManager = fileSystemManager;
	}

	/**
	 * Builds fresh options on every call from the current configuration, so later config changes
	 * show up in the next call.
	 */
	public FileSystemOptions getFileSystemOptions() throws IOException {
		FileSystemOptions options = new FileSystemOptions();
		HadoopConfigurationUtils.addFileSystemOptions(options, getHadoopConfiguration());
		return options;
	}

	/**
	 * Throws IllegalStateException when no version is configured; the stored text is converted by
	 * HadoopVersion.forName.
	 */
	public HadoopVersion getHadoopVersion() {
		String text = getHadoopConfiguration().getString(HadoopConfigurationKey.DALVERIO_CLIENT_HADOOP_VERSION);
		if (text == null) {
			throw new IllegalStateException("Hadoop version not specified by required config parameter " + HadoopConfigurationKey.DALVERIO_CLIENT_HADOOP_VERSION);
		}
		return HadoopVersion.forName(text);
	}

	public void setHadoopVersion(HadoopVersion version) {
		getHadoopConfiguration().setObject(HadoopConfigurationKey.DALVERIO_CLIENT_HADOOP_VERSION, version);
	}

	/**
	 * Get the Hadoop protocol for the configured Hadoop version.
	 *
	 * @return the protocol of the configured version
	 */
	public HadoopProtocol getHadoopProtocol() {
		return getHadoopVersion().getProtocol();
	}

	/**
	 * The returned object reads user and group from the configuration on each call, so later
	 * setUsername or setGroupname calls are seen by it.
	 */
	public HadoopAuthentication getHadoopAuthentication() {
		return new HadoopAuthentication() {

			public String getUsername() {
				return JobSubmission.this.getUsername();
			}

			public String getGroup() {
				return JobSubmission.this.getGroupname();
			}

		};
	}

	/**
	 * Create a new connection factory for the specified Hadoop configuration.
	 *
	 * @return the connection factory specific to the discovered hadoop version
	 * @throws HadoopClientException if encounters any problems making the factory
	 */
	public ConnectionFactory newConnectionFactory() throws HadoopClientException {
		// Built from the configuration as it stands now; settings changed afterwards do not reach
		// this factory.
		return HadoopConfigurationUtils.newConnectionFactory(getHadoopConfiguration());
	}

	/**
	 * Stores the paths as a list; getInputPath reads the same key as one string.
	 */
	public void setInputPaths(String[] paths) {
		getHadoopConfiguration().setList(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_INPUTDIR, paths);
	}

	public void setInputPaths(String paths) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_INPUTDIR, paths);
	}

	/**
	 * Appends to the comma-separated string; a blank or missing value starts a new list, e.g. "/a"
	 * then adding "/b" gives "/a,/b".
	 */
	public void addInputPath(String path) {
		String paths = getInputPath();
		if (StringUtils.isBlank(paths)) {
			setInputPaths( path );
		} else {
			setInputPaths( paths + "," + path );
		}
	}

	public String[] getInputPaths() {
		return getHadoopConfiguration().getList(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_INPUTDIR);
	}

	public String getInputPath() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_INPUTDIR);
	}

	public void setOutputPath(String outputPath) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_OUTPUTDIR, outputPath);
	}

	/**
	 * Joins the file object's root URI with its decoded path to form the string stored as the
	 * output directory.
	 */
	public void setOutputPath(FileObject outputPath) throws FileSystemException {
		FileName name = outputPath.getName();
		setOutputPath( name.getRootURI()+name.getPathDecoded() );
	}

	public String getOutputPath() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_OUTPUTDIR);
	}

	public void setMinSplitSize(long value) {
		getHadoopConfiguration().setLong( HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE, value );
	}

	/**
	 * Returns 1 when no minimum split size is configured.
	 */
	public long getMinSplitSize() {
		Long size = getHadoopConfiguration().getLong( HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE );
		if (size == null) {
			return 1;
		} else {
			return size.longValue();
		}
	}

	public void setSplitFile(String file) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_SPLIT_FILE, file);
	}

	public void setUsername(String user) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_USER_NAME, user);
	}

	public @CheckForNull String getUsername() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_USER_NAME);
	}

	public void setGroupname(String group) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP, group);
	}

	public @CheckForNull String getGroupname() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP);
	}

	/**
	 * Replaces every character found in chars with a space, keeping length and positions, e.g.
	 * "a'b\n" with chars "'\"\n" gives "a b ".
	 */
	private static String replaceWithSpaces(String in, String chars) {
		int len = in.length();
		char[] buf = new char[len];
		for (int i=0; i<len; ++i) {
			char c = in.charAt(i);
			if (chars.indexOf(c) == -1) {
				buf[i] = c;
			} else {
				buf[i] = ' ';
			}
		}
		return new String(buf);
	}

	/**
	 * A null name throws NullPointerException from replaceWithSpaces(). Quotes and newlines are blanked
	 * out rather than deleted.
	 */
	public void setJobName(String jobName) {
		jobName = replaceWithSpaces(jobName, "'\"\n");
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_NAME, jobName);
	}

	public String getJobName() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_NAME);
	}

	/**
	 * Only fills in a name when none is set; the suffix comes from the shared SEQ counter, so
	 * "job" gives "job0", then "job1" for the next instance needing a default.
	 */
	public void setJobNameDefault(String base) {
		if (getJobName() == null) {
			setJobName( base + SEQ.getAndIncrement() );
		}
	}

	/**
	 * Walks outward from c through its declaring classes: each level must be public, and each
	 * member class must be static; the walk stops at the first class that is not a member class.
	 * E.g. a public static Inner inside a non-public Outer passes the first level, then fails on
	 * Outer with the "inner class of non-public" message.
	 */
	private static void assertInstantiable(@Nonnull Class<?> c) throws IllegalArgumentException {
		Class<?> d = c;
		do {
			if ((d.getModifiers() & Modifier.PUBLIC) == 0) {
				if (c == d) {
					throw new IllegalArgumentException("Cannot instantiate non-public "+d);
				} else {
					throw new IllegalArgumentException("Cannot instantiate inner class of non-public "+d);
				}
			}
			// Top-level, local and anonymous classes end the walk here once they have passed the
			// public check.
			if (!d.isMemberClass()) {
				break;
			}
			if ((d.getModifiers() & Modifier.STATIC) == 0) {
				if (c == d) {
					throw new IllegalArgumentException("Cannot instantiate non-static inner "+d);
				} else {
					throw new IllegalArgumentException("Cannot instantiate inner class of non-static inner "+d);
				}
			}
			d = d.getDeclaringClass();
		} while (true);
	}

	public void setInputFormatClass(Class<?> inputFormatClass) {
		assertInstantiable(inputFormatClass);
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_INPUTFORMAT_CLASS, inputFormatClass);
	}

	/**
	 * The name-based setters store the string as given and skip the assertInstantiable check that
	 * the class-based setters make.
	 */
	public void setInputFormatClassName(String inputFormatClassName) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_INPUTFORMAT_CLASS, inputFormatClassName);
	}

	public String getInputFormatClassName() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_INPUTFORMAT_CLASS);
	}

	public void setMapperClass(Class<?> mapperClass) {
		assertInstantiable(mapperClass);
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_MAP_CLASS, mapperClass);
	}

	public void setMapperClassName(String mapperClass) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_MAP_CLASS, mapperClass);
	}

	public String getMapperClassName() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_MAP_CLASS);
	}

	/**
	 * At least one map task is required; values below 1 are rejected before anything is stored.
	 */
	public void setNumMapTasks(int num) {
		if (num < 1) {
			throw new IllegalArgumentException("Number of map tasks must be at least 1.");
		}
		getHadoopConfiguration().setInteger(HadoopConfigurationKey.MAPREDUCE_JOB_MAPS, num);
	}

	/**
	 * Returns -1 when no map task count is configured.
	 */
	public int getNumMapTasks() {
		Number value = getHadoopConfiguration().getInteger(HadoopConfigurationKey.MAPREDUCE_JOB_MAPS);
		if (value == null) {
			return -1;
		} else {
			return value.intValue();
		}
	}

	public void setMaxMapAttempts(int num) {
		getHadoopConfiguration().setInteger(HadoopConfigurationKey.MAPREDUCE_MAP_MAXATTEMPTS, num);
	}

	/**
	 * The map output key and value setters store the class without an assertInstantiable check.
	 */
	public void setMapOutputKeyClass(Class<?> outputKeyClass) {
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_CLASS, outputKeyClass);
	}

	public void setMapOutputKeyClassName(String outputKeyClass) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_CLASS, outputKeyClass);
	}

	public void setMapOutputValueClass(Class<?> outputValueClass) {
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_VALUE_CLASS, outputValueClass);
	}

	public void setMapOutputValueClassName(String outputValueClass) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_VALUE_CLASS, outputValueClass);
	}

	public void setMapSpeculativeExecution(boolean bool) {
		getHadoopConfiguration().setBoolean(HadoopConfigurationKey.MAPREDUCE_MAP_SPECULATIVE, bool);
	}

	public void setMaxMapTaskFailuresPercent(int percent) {
		getHadoopConfiguration().setInteger(HadoopConfigurationKey.MAPREDUCE_MAP_FAILURES_MAXPERCENT, percent);
	}

	public void setCompressMapOutput(boolean bool) {
		getHadoopConfiguration().setBoolean(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS, bool);
	}

	/**
	 * Also turns map output compression on, so setting a codec alone is enough to enable it.
	 */
	public void setMapOutputCompressor(Class<?> compressor) {
		setCompressMapOutput(true);
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS_CODEC, compressor);
	}

	public void setMapDebugScript(String script) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_MAP_DEBUG_SCRIPT, script);
	}

	public void setPartitionerClass(Class<?> partitionerClass) {
		assertInstantiable(partitionerClass);
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_PARTITIONER_CLASS, partitionerClass);
	}

	public void setPartitionerClassName(String partitionerClass) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_PARTITIONER_CLASS, partitionerClass);
	}

	public String getPartitionerClassName() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_PARTITIONER_CLASS);
	}

	public void setOutputKeyComparatorClass(Class<?> comparatorClass) {
		assertInstantiable(comparatorClass);
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_COMPARATOR_CLASS, comparatorClass);
	}

	public void setCombinerClass(Class<?> combinerClass) {
		assertInstantiable(combinerClass);
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_COMBINE_CLASS, combinerClass);
	}

	public void setCombinerClassName(String combinerClass) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_COMBINE_CLASS, combinerClass);
	}

	public String getCombinerClassName() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_COMBINE_CLASS);
	}

	public void setReducerClass(Class<?> reducerClass) {
		assertInstantiable(reducerClass);
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_CLASS, reducerClass);
	}

	public void setReducerClassName(String reducerClass) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_CLASS, reducerClass);
	}

	public String getReducerClassName() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_CLASS);
	}

	/**
	 * Unlike setNumMapTasks, any value is stored here, including zero and negatives.
	 */
	public void setNumReduceTasks(int num) {
		getHadoopConfiguration().setInteger(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCES, num);
	}

	/**
	 * Returns -1 when no reduce task count is configured.
	 */
	public int getNumReduceTasks() {
		Number value = getHadoopConfiguration().getInteger(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCES);
		if (value == null) {
			return -1;
		} else {
			return value.intValue();
		}
	}

	public void setMaxReduceAttempts(int num) {
		getHadoopConfiguration().setInteger(HadoopConfigurationKey.MAPREDUCE_REDUCE_MAXATTEMPTS, num);
	}

	public void setReduceSpeculativeExecution(boolean bool) {
		getHadoopConfiguration().setBoolean(HadoopConfigurationKey.MAPREDUCE_REDUCE_SPECULATIVE, bool);
	}

	public void setOutputKeyClass(Class<?> outputKey) {
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_CLASS, outputKey);
	}

	public void setOutputValueClass(Class<?> outputValue) {
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_VALUE_CLASS, outputValue);
	}

	public void setOutputFormatClass(Class<?> outputFormatClass) {
		assertInstantiable(outputFormatClass);
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUTFORMAT_CLASS, outputFormatClass);
	}

	public void setOutputFormatClassName(String outputFormat) {
		getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUTFORMAT_CLASS, outputFormat);
	}

	public String getOutputFormatClassName() {
		return getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUTFORMAT_CLASS);
	}

	public void setOutputCommitter(Class<?> outputCommitter) {
		getHadoopConfiguration().setClass(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_COMMITTER_CLASS, outputCommitter);
	}

	/**
	 * Writes the same value to both the map and reduce speculative-execution keys.
	 */
	public void setSpeculativeExecution(boolean value) {
		setMapSpeculativeExecution(value);
		setReduceSpeculativeExecution(value);
	}

	public void setUseNewMapperAPI(boolean bool) {
		getHadoopConfiguration().setBoolean(HadoopConfigurationKey.MAPREDUCE_MAP_NEWAPI, bool);
	}

	/**
	 * An unset key reads as false.
	 */
	public boolean getUseNewMapperAPI() {
		Boolean b = getHadoopConfiguration().getBoolean(HadoopConfigurationKey.MAPREDUCE_MAP_NEWAPI);
		return b == null ? false : b.booleanValue();
	}

	public void setUseNewReducerAPI(boolean bool) {
		getHadoopConfiguration().setBoolean(HadoopConfigurationKey.MAPREDUCE_REDUCE_NEWAPI, bool);
	}

	public boolean getUseNewReducerAPI() {
		Boolean b = getHadoopConfiguration().getBoolean(HadoopConfigurationKey.MAPREDUCE_REDUCE_NEWAPI);
		return b == null ? false : b.booleanValue();
	}

	public void setSplitterSource(SplitterSource splitterSource) {
		this.splitterSource = splitterSource;
	}

	public SplitterSource getSplitterSource() {
		return splitterSource;
	}

	/**
	 * True stores the string "yes"; false removes the key rather than storing a negative value.
	 */
	public void setCacheCreateSymlinks(boolean value) {
		if (value) {
			getHadoopConfiguration().setString(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_SYMLINK_CREATE, "yes");
		} else {
			getHadoopConfiguration().remove(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_SYMLINK_CREATE);
		}
	}

	/**
	 * True only when the stored value is exactly "yes".
	 */
	public boolean getCacheCreateSymlinks() {
		String result = getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_SYMLINK_CREATE);
		return "yes".equals(result);
	}

	public void addCacheURI(String name, URI uri) throws URISyntaxException {
		HadoopConfiguration config = getHadoopConfiguration();
		uri = new URI(uri.getScheme(), uri.getSchemeSpecificPart(), name);
		String files = config.getString(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES);
		config.setString(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES, files==null ? uri.toString() : files +","+uri);
	}

	/**
	 * Checks that the file exists, defaults the type to FILE and the name to the file's own name,
	 * then stores it; a name already in use is replaced and a warning is logged.
	 */
	public void addCacheFile(@CheckForNull String name, @Nonnull File file, @CheckForNull CacheFileType type) throws IOException {
		if (file == null) {
			throw new NullPointerException("Cannot add null CacheFile to JobSubmission.");
		}
		if (!file.exists()) {
			throw new FileNotFoundException("File does not exist: "+file);
		}
		if (type == null) {
			type = CacheFileType.FILE;
		}
		CacheFile cf = new CacheFile(file, type);
		if (name == null) {
			name = file.getName();
		}
		// put returns the previous entry for this name, which signals a duplicate.
		CacheFile pcf = cacheFiles.put(name, cf);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Added " + file.getPath() + " to distributed cache.");
		}
		if (pcf != null) {
			LOG.warn("Duplicate cache file " + name + " -> " + cf);
		}
	}

	public void addCacheFile(@Nonnull File file, @CheckForNull CacheFileType type) throws IOException {
		addCacheFile(null, file, type);
	}

	public void addCacheFile(@CheckForNull String name, @Nonnull File file) throws IOException {
		addCacheFile(name, file, CacheFileType.FILE);
	}

	public void addCacheFile(@Nonnull File file) throws IOException {
		addCacheFile( null, file, CacheFileType.FILE);
	}

	/**
	 * Returns the live map, so callers' changes affect this submission directly.
	 */
	public Map<String,CacheFile> getCacheFiles() {
		return cacheFiles;
	}

	/**
	 * Writes user then group as one list; either entry may be null when that value is unset.
	 */
	private void updateUnixUserGroupInformation() {
		String[] ugi = new String[] {
				getUsername(), getGroupname(),
		};
		getHadoopConfiguration().setList( HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP_INFORMATION, ugi );
	}

	/**
	 * Checks first that a jar is set, trying the marker-entry search when it is not, and that
	 * input paths exist; a missing output path only logs a warning. It then tries every factory
	 * found by ServiceLoader and finally the remote factory, returning the first non-null
	 * submitter.
	 */
	public @Nonnull JobSubmitter newJobSubmitter() throws IOException {
		if (getJarFile() == null) {
			try {
				LOG.info("No jar file in job; searching for composite-jar containing magic resource " + JobSubmission.MAGIC_ENTRY_NAME);
				setJarFileByMagic();
			} catch (IOException e) {
				throw new HadoopClientException("No jar file in job (and failed to guess one); please call JobSubmission.setJarFile(...);", e);
			}
		}
		if (StringUtils.isEmpty(getInputPath())) {
			throw new HadoopClientException("No input paths in job; please call JobSubmission.setInputPaths(...);");
		}
		if (StringUtils.isEmpty(getOutputPath())) {
			LOG.warn("No output paths in job; please call JobSubmission.setOutputPath(...);");
		}

		try {
			// User and group are written to the config before any factory sees this submission.
			updateUnixUserGroupInformation();
			JobSubmitter submitter = null;
			LOG.debug("Locating JobSubmitter using class loader " + Thread.currentThread().getContextClassLoader());
			List<String> rejections = new ArrayList<String>();
			// ServiceLoader.load(Class) uses the thread context class loader, which is why that
			// loader is logged just above.
			ServiceLoader<JobSubmitterFactory> loader = ServiceLoader.load(JobSubmitterFactory.class);
			// Factories are tried in ServiceLoader order; a null result or an
			// IllegalArgumentException is noted as a rejection and the next one is tried.
			for (JobSubmitterFactory factory : loader) {
				try {
					submitter = factory.newJobSubmitter(this);
					if (submitter != null) {
						LOG.info(factory + " accepted JobSubmission");
						return submitter;
					} else {
						rejections.add( factory + " returned null" );
					}
				} catch (IllegalArgumentException e) {
					String message = factory + " rejected JobSubmission: " + e.getMessage();
					rejections.add( message );
				}
			}
			// The remote factory is always tried last, after every discovered factory has
			// declined.
			JobSubmitterFactory factory = RemoteJobSubmitterFactory.getInstance();
			try {
				submitter = factory.newJobSubmitter(this);
				if (submitter != null) {
					LOG.info(factory + " accepted JobSubmission");
					return submitter;
				} else {
					rejections.add( factory + " returned null" );
				}
			} catch (IllegalArgumentException e) {
				String message = factory + " rejected JobSubmission: " + e.getMessage();
				LOG.warn(e,e);
				rejections.add( message );
			}
			// Reached only when every factory declined; the message lists each rejection reason in
			// order.
			throw new HadoopClientException( "No JobSubmitter wanted to submit this job: " + rejections );
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new HadoopClientException(e);
		}
	}

	/*
	 * Its main function is to adapt to Callable.
	 */
	public @CheckForNull JobID call() throws IOException {
		// Each call builds a new submitter, repeating the checks and factory search.
		JobSubmitter submitter = newJobSubmitter();
		return submitter.submit();
	}

	/**
	 * Prints a header line followed by the full configuration text.
	 */
	public String toString() {
		return "JobSubmission:\n" + getHadoopConfiguration();
	}
}
