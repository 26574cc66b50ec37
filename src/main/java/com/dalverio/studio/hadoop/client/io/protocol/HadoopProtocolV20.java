/*
 * Builds the description of one Hadoop protocol generation entirely inside its constructors,
 * through a fixed sequence of calls to registration methods inherited from HadoopProtocol. After
 * handing its code string to the superclass, it sets an RPC helper. It then binds three RPC
 * interfaces to Hadoop class names, integers and adapter classes, and binds three more interfaces
 * straight to implementation classes. Next it pairs three Hadoop exception class names with local
 * exception types and registers a long list of serializers. It ends by mapping many
 * HadoopConfigurationKey constants to property-name strings, and any state these calls build is
 * held by inherited code.
 */
package com.dalverio.studio.hadoop.client.io.protocol;

import com.dalverio.studio.hadoop.client.common.data.AccessControlException;
import com.dalverio.studio.hadoop.client.common.data.NullWritable;
import com.dalverio.studio.hadoop.client.common.data.ObjectWritable;
import com.dalverio.studio.hadoop.client.common.data.UnixUserGroupInformation;
import com.dalverio.studio.hadoop.client.common.data.UserGroupInformation;
import com.dalverio.studio.hadoop.client.common.data.Writable;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.ContentSummary;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.FSEnums;
import com.dalverio.studio.hadoop.client.hdfs.data.FileStatus;
import com.dalverio.studio.hadoop.client.hdfs.data.FsPermission;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlock;
import com.dalverio.studio.hadoop.client.hdfs.data.LocatedBlocks;
import com.dalverio.studio.hadoop.client.hdfs.data.NotReplicatedYetException;
import com.dalverio.studio.hadoop.client.hdfs.data.PipelineAck;
import com.dalverio.studio.hadoop.client.hdfs.data.QuotaExceededException;
import com.dalverio.studio.hadoop.client.hdfs.data.UpgradeStatusReport;
import com.dalverio.studio.hadoop.client.hdfs.data.WriteBlockResponse;
import com.dalverio.studio.hadoop.client.hdfs.protocol.ClientDatanodeProtocolV03Adapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.ClientProtocolV41Adapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.DataTransferProtocolV14Adapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDataProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDatanodeProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientProtocol;
import com.dalverio.studio.hadoop.client.io.rpc.RPCHelpers;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInvocation;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;
import com.dalverio.studio.hadoop.client.mapred.data.JobPriority;
import com.dalverio.studio.hadoop.client.mapred.data.JobProfile;
import com.dalverio.studio.hadoop.client.mapred.data.JobQueueInfo;
import com.dalverio.studio.hadoop.client.mapred.data.JobStatus;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskCompletionEvent;
import com.dalverio.studio.hadoop.client.mapred.data.TaskID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskReport;
import com.dalverio.studio.hadoop.client.mapred.protocol.JobSubmissionProtocol;
import com.dalverio.studio.hadoop.client.mapred.protocol.JobSubmissionProtocolV20Adapter;
import com.dalverio.studio.hadoop.client.mapred.submit.FileSplit;
import com.dalverio.studio.hadoop.client.mapred.submit.FileSplitV20;
import com.dalverio.studio.hadoop.client.mapred.submit.SplitEncoder;
import com.dalverio.studio.hadoop.client.mapred.submit.SplitEncoderV19_20;

/**
 * Declares no fields and no methods of its own, so its whole effect is the set of registrations
 * made in the constructor. A subclass that calls the code-taking constructor gets every
 * registration below and can then make further registration calls in its own constructor body.
 */
public class HadoopProtocolV20 extends HadoopProtocol {

    /**
     * The no-argument constructor delegates to the code-taking one. Both entry points therefore
     * run the identical registration sequence, and this one fixes the code string to "0.20".
     */
    public HadoopProtocolV20() {
        this("0.20");
    }

    /**
     * The code argument is passed straight to the superclass, and nothing below reads or branches
     * on it. Every registration runs the same way whatever code is given, so another protocol can
     * reuse this whole table under its own code string.
     */
    public HadoopProtocolV20(String code) {
        // Java requires the super call to come first. The code is therefore given to the base
        // before any of the registration calls below run.
        super(code);

        // The helper is the first thing set after super, so RPCHelpers.HEADER_SER_20 is already in
        // place when the interfaces, exceptions and serializers are registered. A subclass can
        // still call setHelpers in its own constructor body, which runs after this whole
        // constructor has finished.
        setHelpers(RPCHelpers.HEADER_SER_20);

        // Each addRPCInterface call passes four things: a local Java interface, the fully
        // qualified Hadoop class name as a string, an integer, and an adapter class. Here the
        // integer 20 matches the digits in JobSubmissionProtocolV20Adapter, so change the integer
        // and the adapter together.
        addRPCInterface(JobSubmissionProtocol.class,
                "org.apache.hadoop.mapred.JobSubmissionProtocol", 20,
                JobSubmissionProtocolV20Adapter.class);

        // HdfsClientProtocol is paired with Hadoop's ClientProtocol name under the hdfs.protocol
        // package, together with 41 and ClientProtocolV41Adapter. Each interface carries its own
        // full name string rather than sharing a prefix with the mapred name above.
        addRPCInterface(HdfsClientProtocol.class,
                "org.apache.hadoop.hdfs.protocol.ClientProtocol", 41,
                ClientProtocolV41Adapter.class);

        // The integer 3 matches the V03 suffix of the adapter class, since the leading zero in the
        // class name has no counterpart in an int literal. The name string and integer are
        // literals, so the compiler cannot catch a typo in either; only the Class arguments are
        // checked.
        addRPCInterface(HdfsClientDatanodeProtocol.class,
                "org.apache.hadoop.hdfs.protocol.ClientDatanodeProtocol", 3,
                ClientDatanodeProtocolV03Adapter.class);

        // addRawInterface takes only the local interface and an implementation class, with no
        // Hadoop name string and no integer, unlike the three addRPCInterface calls above. The
        // data transfer protocol is bound this way to DataTransferProtocolV14Adapter.
        addRawInterface(HdfsClientDataProtocol.class,
                DataTransferProtocolV14Adapter.class);

        // SplitEncoder and FileSplit also go through addRawInterface, so this call is not limited
        // to network protocols: it binds any interface to the class chosen for this protocol.
        // SplitEncoderV19_20 carries a range in its name, while FileSplitV20 below names only this
        // generation.
        addRawInterface(SplitEncoder.class, SplitEncoderV19_20.class);

        // FileSplitV20 is the implementation bound to FileSplit. If a different split format is
        // wanted for a subclass, that class makes its own addRawInterface call for FileSplit after
        // this constructor returns.
        addRawInterface(FileSplit.class, FileSplitV20.class);

        // Each addException call pairs a Hadoop exception's fully qualified class name, given as a
        // plain string, with a local exception class. Only the second argument is checked by the
        // compiler, so a misspelt name string would still compile.
        addException("org.apache.hadoop.hdfs.protocol.QuotaExceededException",
                QuotaExceededException.class);

        // NotReplicatedYetException is named under the hdfs.server.namenode package, not
        // hdfs.protocol as QuotaExceededException is. The two name strings therefore differ in
        // more than their final class name, and each must be written out in full.
        addException(
                "org.apache.hadoop.hdfs.server.namenode.NotReplicatedYetException",
                NotReplicatedYetException.class);

        // The Hadoop name here is in the security package, while the local AccessControlException
        // class is imported from common.data alongside the writable types. The package of the name
        // string and that of the local class are unrelated.
        addException("org.apache.hadoop.security.AccessControlException",
                AccessControlException.class);

        // The serializers are added in groups: generic writable handling first, then RPC
        // invocation and user identity, then MapReduce types, then HDFS types. The three constants
        // in this first group carry no version suffix in their names.
        addSerializer(Writable.SERIALIZER);
        addSerializer(ObjectWritable.SERIALIZER);
        addSerializer(NullWritable.SERIALIZER);

        // RPCInvocation's constant ends in V20, like those picked for ClusterStatus and TaskReport
        // below. Each constant is named one by one, so swapping in another generation's serializer
        // means editing the specific line.
        addSerializer(RPCInvocation.SERIALIZER_V20);
        // UserGroupInformation uses its plain SERIALIZER, while UnixUserGroupInformation on the
        // next line uses a constant whose name lists three generations, V18, V19 and V20.
        addSerializer(UserGroupInformation.SERIALIZER);
        addSerializer(UnixUserGroupInformation.SERIALIZER_V18_V19_V20);

        // The MapReduce data types run from job and task identifiers through counters, reports,
        // profiles and completion events. JobStatus's constant is named V19_V21, a different range
        // from the V19_V20 used by several neighbours, showing that the ranges do not follow one
        // pattern.
        addSerializer(JobID.SERIALIZER);
        addSerializer(JobStatus.SERIALIZER_V19_V21);
        addSerializer(JobPriority.SERIALIZER);
        addSerializer(ClusterStatus.SERIALIZER_V20);
        addSerializer(JobQueueInfo.SERIALIZER_V19_V20);
        addSerializer(TaskID.SERIALIZER);
        addSerializer(TaskAttemptID.SERIALIZER);
        // Counters registers three serializers from three constants on the same class:
        // COUNTER_SERIALIZER, GROUP_SERIALIZER and SERIALIZER. Each is added on its own line, so
        // dropping one line leaves the other two in place.
        addSerializer(Counters.COUNTER_SERIALIZER);
        addSerializer(Counters.GROUP_SERIALIZER);
        addSerializer(Counters.SERIALIZER);
        addSerializer(TaskReport.SERIALIZER_V20);
        addSerializer(JobProfile.SERIALIZER_V19_V20);
        addSerializer(TaskCompletionEvent.SERIALIZER_V19_V20);

        // The HDFS data types follow, most with constants named V19_V20. FSEnums supplies three
        // separate constants, for datanode report type, safe mode action and upgrade action, each
        // registered individually.
        addSerializer(Block.SERIALIZER_V19_V20);
        addSerializer(ContentSummary.SERIALIZER_V19_V20);
        addSerializer(DatanodeInfo.SERIALIZER_V19_V20);
        addSerializer(FSEnums.DATANODE_REPORT_TYPE_SERIALIZER_V19_V20);
        addSerializer(FSEnums.SAFE_MODE_ACTION_SERIALIZER_V19_V20);
        addSerializer(FSEnums.UPGRADE_ACTION_SERIALIZER_V19_V20);
        addSerializer(FileStatus.SERIALIZER_V19_V20);
        // FsPermission.SERIALIZER is the only constant in the HDFS group with no version suffix in
        // its name.
        addSerializer(FsPermission.SERIALIZER);
        addSerializer(LocatedBlock.SERIALIZER_V19_V20);
        addSerializer(LocatedBlocks.SERIALIZER_V19_V20);
        addSerializer(UpgradeStatusReport.SERIALIZER_V19_V20);
        // WriteBlockResponse's constant names the range V18_V20 and PipelineAck's names PRE_203.
        // These are the two suffix styles in this group that differ from the V19_V20 pattern used
        // by most HDFS entries above.
        addSerializer(WriteBlockResponse.SERIALIZER_V18_V20);
        addSerializer(PipelineAck.SERIALIZER_PRE_203);

        // From here to the end, each addConfigurationKey call maps one HadoopConfigurationKey
        // constant to a property-name string for this protocol. The calls are ordered by constant
        // name, and the strings cannot be derived from those names, so each one is written out. A
        // new key should be inserted at its sorted place.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLIENT_COMPLETION_POLLINTERVAL,
                "jobclient.completion.poll.interval");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLIENT_GENERICOPTIONSPARSER_USED,
                "mapred.used.genericoptionsparser");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLIENT_OUTPUT_FILTER,
                "jobclient.output.filter");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLIENT_PROGRESSMONITOR_POLLINTERVAL,
                "jobclient.progress.monitor.poll.interval");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLIENT_SUBMIT_FILE_REPLICATION,
                "mapred.submit.replication");
        // In the cluster group, the local and temp directories use plain mapred.*.dir strings and
        // the memory keys use mapred.cluster.*. The supergroup key just below maps to a
        // mapreduce.jobtracker string, so not every mapped string uses the mapred prefix.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLUSTER_LOCAL_DIR,
                "mapred.local.dir");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLUSTER_MAPMEMORY_MB,
                "mapred.cluster.map.memory.mb");
        // MAPREDUCE_CLUSTER_PERMISSIONS_SUPERGROUP is the one cluster key whose string begins with
        // mapreduce rather than mapred.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLUSTER_PERMISSIONS_SUPERGROUP,
                "mapreduce.jobtracker.permissions.supergroup");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLUSTER_REDUCEMEMORY_MB,
                "mapred.cluster.reduce.memory.mb");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_CLUSTER_TEMP_DIR,
                "mapred.temp.dir");
        // The field-selection group maps its separator to mapred.data.field.separator. The two
        // key-value field specs, on this and the following calls, use strings with no mapred
        // prefix at all.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_FIELDSEL_DATA_FIELD_SEPARATOR,
                "mapred.data.field.separator");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_FIELDSEL_MAP_OUTPUT_KEY_VALUE_FIELDS_SPEC,
                "map.output.key.value.fields.spec");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_FIELDSEL_REDUCE_OUTPUT_KEY_VALUE_FIELDS_SPEC,
                "reduce.output.key.value.fields.spec");
        // The FileInputFormat group gives the input directory and the four split-size limits (max,
        // min, min per node, min per rack) each a distinct mapred.* string.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_INPUTDIR,
                "mapred.input.dir");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MAXSIZE,
                "mapred.max.split.size");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE,
                "mapred.min.split.size");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE_PER_NODE,
                "mapred.min.split.size.per.node");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE_PER_RACK,
                "mapred.min.split.size.per.rack");
        // The key-value separator maps to key.value.separator.in.input.line, which does not start
        // with mapred, unlike its neighbours in the input group.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_KEYVALUELINERECORDREADER_KEY_VALUE_SEPARATOR,
                "key.value.separator.in.input.line");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_LINEINPUTFORMAT_LINESPERMAP,
                "mapred.line.input.format.linespermap");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_LINERECORDREADER_LINE_MAXLENGTH,
                "mapred.linerecordreader.maxlength");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_MULTIPLEINPUTS_DIR_FORMATS,
                "mapred.input.dir.formats");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_MULTIPLEINPUTS_DIR_MAPPERS,
                "mapred.input.dir.mappers");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_PATHFILTER_CLASS,
                "mapred.input.pathFilter.class");
        // The three sequence-file filter keys, class, frequency and regex, share the
        // sequencefile.filter prefix and do not use mapred.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_CLASS,
                "sequencefile.filter.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_FREQUENCY,
                "sequencefile.filter.frequency");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_REGEX,
                "sequencefile.filter.regex");
        // The job control key maps to create.empty.dir.if.nonexist, a string with no prefix
        // linking it to MapReduce.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBCONTROL_CREATEDIR_IFNOTEXIST,
                "create.empty.dir.if.nonexist");
        // The job tracker group starts here. Its strings come in several forms:
        // mapred.job.tracker.*, mapred.jobtracker.*, mapred.cluster.max.*, mapred.hosts and
        // hadoop.job.history.location. The address itself is the bare mapred.job.tracker.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_ADDRESS,
                "mapred.job.tracker");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_BLACKLIST_AVERAGE_THRESHOLD,
                "mapred.cluster.average.blacklist.threshold");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_EXPIRE_TRACKERS_INTERVAL,
                "mapred.tasktracker.expiry.interval");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HANDLER_COUNT,
                "mapred.job.tracker.handler.count");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HEARTBEATS_IN_SECOND,
                "mapred.heartbeats.in.second");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HOSTS_EXCLUDE_FILENAME,
                "mapred.hosts.exclude");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HOSTS_FILENAME,
                "mapred.hosts");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HTTP_ADDRESS,
                "mapred.job.tracker.http.address");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_INSTRUMENTATION,
                "mapred.jobtracker.instrumentation");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_BLOCK_SIZE,
                "mapred.jobtracker.job.history.block.size");
        // Job history location maps to a hadoop.* string, while the job history block size and
        // cache size on the neighbouring calls use mapred.jobtracker and mapred.job.tracker
        // strings.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_LOCATION,
                "hadoop.job.history.location");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_LRU_CACHE_SIZE,
                "mapred.job.tracker.jobhistory.lru.cache.size");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBINIT_THREADS,
                "mapred.jobinit.threads");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXMAPMEMORY_MB,
                "mapred.cluster.max.map.memory.mb");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXREDUCEMEMORY_MB,
                "mapred.cluster.max.reduce.memory.mb");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXTASKS_PERJOB,
                "mapred.jobtracker.maxtasks.per.job");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_ACTIVE,
                "mapred.job.tracker.persist.jobstatus.active");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_DIR,
                "mapred.job.tracker.persist.jobstatus.dir");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_HOURS,
                "mapred.job.tracker.persist.jobstatus.hours");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RESTART_RECOVER,
                "mapred.jobtracker.restart.recover");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RETIREDJOBS_CACHE_SIZE,
                "mapred.job.tracker.retiredjobs.cache.size");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RETIREJOBS,
                "mapred.job.tracker.retire.jobs");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_SYSTEM_DIR,
                "mapred.system.dir");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKCACHE_LEVELS,
                "mapred.task.cache.levels");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKSCHEDULER,
                "mapred.jobtracker.taskScheduler");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKSCHEDULER_TASKALLOC_CAPACITYPAD,
                "mapred.jobtracker.taskalloc.capacitypad");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKTRACKER_MAXBLACKLISTS,
                "mapred.max.tracker.blacklists");
        // In the job cache group, archives and files use mapred.cache.* strings for their lists
        // and timestamps. Their visibilities use mapreduce.job.cache.* strings, so related keys
        // here do not share one prefix.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES,
                "mapred.cache.archives");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES_TIMESTAMPS,
                "mapred.cache.archives.timestamps");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES_VISIBILITIES,
                "mapreduce.job.cache.archives.visibilities");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES,
                "mapred.cache.files");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES_TIMESTAMPS,
                "mapred.cache.files.timestamps");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES_VISIBILITIES,
                "mapreduce.job.cache.files.visibilities");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_LOCAL_ARCHIVES,
                "mapred.cache.localArchives");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_LOCAL_FILES,
                "mapred.cache.localFiles");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_SYMLINK_CREATE,
                "mapred.create.symlink");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CLASSPATH_ARCHIVES,
                "mapred.job.classpath.archives");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_CLASSPATH_FILES,
                "mapred.job.classpath.files");
        // addConfigurationKeys, the plural form, takes one constant and two strings. Six job class
        // keys are registered this way: combine, input format, map, output format, partitioner and
        // reduce. In each call the mapreduce.*.class string comes first and the mapred.* string
        // second.
        addConfigurationKeys(
                HadoopConfigurationKey.MAPREDUCE_JOB_COMBINE_CLASS,
                "mapreduce.combine.class",
                "mapred.combiner.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_COMMITTER_SETUP_CLEANUP_NEEDED,
                "mapred.committer.job.setup.cleanup.needed");
        // The three job end notification keys, retry attempts, retry interval and URL, map to
        // strings starting with job.end, with no mapred prefix.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_RETRY_ATTEMPTS,
                "job.end.retry.attempts");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_RETRY_INTERVAL,
                "job.end.retry.interval");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_URL,
                "job.end.notification.url");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_ID,
                "mapred.job.id");
        // The input format class is the second constant bound to two names. The same order is kept
        // here: mapreduce.inputformat.class first, then mapred.input.format.class.
        addConfigurationKeys(
                HadoopConfigurationKey.MAPREDUCE_JOB_INPUTFORMAT_CLASS,
                "mapreduce.inputformat.class",
                "mapred.input.format.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_JAR,
                "mapred.jar");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_JVM_NUMTASKS,
                "mapred.job.reuse.jvm.num.tasks");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_LOCAL_DIR,
                "job.local.dir");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_MAPS,
                "mapred.map.tasks");
        // The map class is bound to mapreduce.map.class and mapred.mapper.class. The second string
        // uses mapper rather than map, so the two names differ in more than their prefix.
        addConfigurationKeys(
                HadoopConfigurationKey.MAPREDUCE_JOB_MAP_CLASS,
                "mapreduce.map.class",
                "mapred.mapper.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_MAXTASKFAILURES_PER_TRACKER,
                "mapred.max.tracker.failures");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_NAME,
                "mapred.job.name");
        // The output format class is bound to two names in the same order as the other plural
        // calls.
        addConfigurationKeys(
                HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUTFORMAT_CLASS,
                "mapreduce.outputformat.class",
                "mapred.output.format.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_GROUP_COMPARATOR_CLASS,
                "mapred.output.value.groupfn.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_CLASS,
                "mapred.output.key.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_COMPARATOR_CLASS,
                "mapred.output.key.comparator.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_VALUE_CLASS,
                "mapred.output.value.class");
        // The partitioner class takes two strings that differ only in their first word, mapreduce
        // against mapred.
        addConfigurationKeys(
                HadoopConfigurationKey.MAPREDUCE_JOB_PARTITIONER_CLASS,
                "mapreduce.partitioner.class",
                "mapred.partitioner.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_PRIORITY,
                "mapred.job.priority");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_QUEUENAME,
                "mapred.job.queue.name");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_REDUCES,
                "mapred.reduce.tasks");
        // The reduce class is the last two-name binding. Its older string says reducer, matching
        // the pattern of mapred.mapper.class above.
        addConfigurationKeys(
                HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_CLASS,
                "mapreduce.reduce.class",
                "mapred.reducer.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_SLOWSTART_COMPLETEDMAPS,
                "mapred.reduce.slowstart.completed.maps");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_SKIPRECORDS,
                "mapred.skip.on");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_SKIP_OUTDIR,
                "mapred.skip.out.dir");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_SPECULATIVE_SPECULATIVECAP,
                "mapred.speculative.execution.speculativeCap");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_SPLIT_FILE,
                "mapred.job.split.file");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_USERHISTORYLOCATION,
                "hadoop.job.history.user.location");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_USERLOG_RETAIN_HOURS,
                "mapred.userlog.retain.hours");
        // The user group information key maps to hadoop.job.ugi, and the user name on the next
        // call maps to the bare user.name, neither of which starts with mapred.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP_INFORMATION,
                "hadoop.job.ugi");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_USER_NAME,
                "user.name");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOB_WORKING_DIR,
                "mapred.working.dir");
        // The join expression and join key comparator share the mapred.join prefix.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOIN_EXPR,
                "mapred.join.expr");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_JOIN_KEYCOMPARATOR,
                "mapred.join.keycomparator");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAPPER_REGEX,
                "mapred.mapper.regex");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAPPER_REGEXMAPPER_GROUP,
                "mapred.mapper.regex.group");
        // The map task group starts here. Its first key maps to min.num.spills.for.combine, which
        // has neither a mapred nor a map prefix.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_COMBINE_MINSPILLS,
                "min.num.spills.for.combine");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_DEBUG_SCRIPT,
                "mapred.map.task.debug.script");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_ENV,
                "mapred.map.child.env");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_FAILURES_MAXPERCENT,
                "mapred.max.map.failures.percent");
        // The three map input keys, file, length and start, all map to strings under map.input.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_FILE,
                "map.input.file");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_LENGTH,
                "map.input.length");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_START,
                "map.input.start");
        // MAPREDUCE_MAP_JAVA_OPTS maps to mapred.child.java.opts, the same string given later for
        // MAPREDUCE_REDUCE_JAVA_OPTS. Under this protocol, the two constants therefore name one
        // property string.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_JAVA_OPTS,
                "mapred.child.java.opts");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_LOG_LEVEL,
                "mapred.map.child.log.level");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_MAXATTEMPTS,
                "mapred.map.max.attempts");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_MEMORY_MB,
                "mapred.job.map.memory.mb");
        // The new-API flag string contains a hyphen, mapred.mapper.new-api. The reduce counterpart
        // further down follows the same form.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_NEWAPI,
                "mapred.mapper.new-api");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS,
                "mapred.compress.map.output");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS_CODEC,
                "mapred.map.output.compression.codec");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_CLASS,
                "mapred.mapoutput.key.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_FIELD_SEPARATOR,
                "map.output.key.field.separator");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_VALUE_CLASS,
                "mapred.mapoutput.value.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_RUNNER_CLASS,
                "mapred.map.runner.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_SKIP_MAXRECORDS,
                "mapred.skip.map.max.skip.records");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_SKIP_PROC_COUNT_AUTO_INCR,
                "mapred.skip.map.auto.incr.proc.count");
        // The spill percent maps to io.sort.spill.percent, sharing the io.sort prefix with the
        // sort factor and sort buffer size registered in the task group near the end.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_SORT_SPILL_PERCENT,
                "io.sort.spill.percent");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_SPECULATIVE, 
                "mapred.map.tasks.speculative.execution");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_MAP_ULIMIT,
                "mapred.map.child.ulimit");
        // The FileOutputFormat group maps compression on or off, codec, type and output directory
        // to mapred.output.* strings.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS,
                "mapred.output.compress");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS_CODEC,
                "mapred.output.compression.codec");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS_TYPE,
                "mapred.output.compression.type");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_OUTPUTDIR,
                "mapred.output.dir");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_OUTPUT_LAZYOUTPUTFORMAT_OUTPUTFORMAT,
                "mapred.lazy.output.format");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_OUTPUT_SEQBINARYOUTPUTFORMAT_KEY_CLASS,
                "mapred.seqbinary.output.key.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_OUTPUT_SEQBINARYOUTPUTFORMAT_VALUE_CLASS,
                "mapred.seqbinary.output.value.class");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_OUTPUT_TEXTOUTPUTFORMAT_SEPARATOR,
                "mapred.textoutputformat.separator");
        // The partition group has two binary partitioner offsets under mapred.binary.partitioner,
        // and key comparator and partitioner options under mapred.text.key.*.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PARTITION_BINARYPARTITIONER_LEFT_OFFSET,
                "mapred.binary.partitioner.left.offset");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PARTITION_BINARYPARTITIONER_RIGHT_OFFSET,
                "mapred.binary.partitioner.right.offset");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PARTITION_KEYCOMPARATOR_OPTIONS,
                "mapred.text.key.comparator.options");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PARTITION_KEYPARTITIONER_OPTIONS,
                "mapred.text.key.partitioner.options");
        // The pipes group maps almost every key to hadoop.pipes.*. The one exception is the pipes
        // input format on a later call, which maps to mapred.pipes.user.inputformat.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PIPES_COMMANDFILE_PRESERVE,
                "hadoop.pipes.command-file.keep");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PIPES_EXECUTABLE,
                "hadoop.pipes.executable");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PIPES_EXECUTABLE_INTERPRETOR,
                "hadoop.pipes.executable.interpretor");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PIPES_INPUTFORMAT,
                "mapred.pipes.user.inputformat");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVAMAPPER,
                "hadoop.pipes.java.mapper");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVARECORDREADER,
                "hadoop.pipes.java.recordreader");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVARECORDWRITER,
                "hadoop.pipes.java.recordwriter");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVAREDUCER,
                "hadoop.pipes.java.reducer");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_PIPES_PARTITIONER,
                "hadoop.pipes.partitioner");
        // The reduce task group starts here, mirroring many map keys with mapred.reduce.* or
        // mapred.job.reduce.* strings.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_DEBUG_SCRIPT,
                "mapred.reduce.task.debug.script");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_ENV,
                "mapred.reduce.child.env");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_FAILURES_MAXPERCENT,
                "mapred.max.reduce.failures.percent");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_INPUT_BUFFER_PERCENT,
                "mapred.job.reduce.input.buffer.percent");
        // This repeats the string already bound to MAPREDUCE_MAP_JAVA_OPTS. Any change to either
        // line leaves the other binding as it stands.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_JAVA_OPTS,
                "mapred.child.java.opts");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_LOG_LEVEL,
                "mapred.reduce.child.log.level");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_MARKRESET_BUFFER_PERCENT,
                "mapred.job.reduce.markreset.buffer.percent");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_MAXATTEMPTS,
                "mapred.reduce.max.attempts");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_MEMORY_MB,
                "mapred.job.reduce.memory.mb");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_MEMORY_TOTALBYTES,
                "mapred.job.reduce.total.mem.bytes");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_MERGE_INMEM_THRESHOLD,
                "mapred.inmem.merge.threshold");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_NEWAPI,
                "mapred.reducer.new-api");
        // The shuffle connect and read timeouts map to mapred.shuffle.* strings, while the shuffle
        // buffer and merge percentages use mapred.job.shuffle.* strings.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_CONNECT_TIMEOUT,
                "mapred.shuffle.connect.timeout");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_INPUT_BUFFER_PERCENT,
                "mapred.job.shuffle.input.buffer.percent");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_MERGE_PERCENT,
                "mapred.job.shuffle.merge.percent");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_PARALLELCOPIES,
                "mapred.reduce.parallel.copies");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_READ_TIMEOUT,
                "mapred.shuffle.read.timeout");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_SKIP_MAXGROUPS,
                "mapred.skip.reduce.max.skip.groups");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_SKIP_PROC_COUNT_AUTO_INCR,
                "mapred.skip.reduce.auto.incr.proc.count");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_SPECULATIVE, 
                "mapred.reduce.tasks.speculative.execution");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_REDUCE_ULIMIT,
                "mapred.reduce.child.ulimit");
        // The task tracker group starts here. Its first key maps to local.cache.size, and the
        // strings that follow again mix prefixes such as tasktracker, mapred.tasktracker,
        // mapred.healthChecker and slave.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_CACHE_LOCAL_SIZE,
                "local.cache.size");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_CONTENTION_TRACKING,
                "tasktracker.contention.tracking");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_DNS_INTERFACE,
                "mapred.tasktracker.dns.interface");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_DNS_NAMESERVER,
                "mapred.tasktracker.dns.nameserver");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_EVENTS_BATCHSIZE,
                "mapred.tasktracker.events.batchsize");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_INTERVAL,
                "mapred.healthChecker.interval");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_ARGS,
                "mapred.healthChecker.script.args");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_PATH,
                "mapred.healthChecker.script.path");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_TIMEOUT,
                "mapred.healthChecker.script.timeout");
        // The task tracker host name maps to slave.host.name, a string sharing no words with its
        // constant name.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HOST_NAME,
                "slave.host.name");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HTTP_ADDRESS,
                "mapred.task.tracker.http.address");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HTTP_THREADS,
                "tasktracker.http.threads");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_INDEXCACHE_MB,
                "mapred.tasktracker.indexcache.mb");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_INSTRUMENTATION,
                "mapred.tasktracker.instrumentation");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_LOCAL_DIR_MINSPACEKILL,
                "mapred.local.dir.minspacekill");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_LOCAL_DIR_MINSPACESTART,
                "mapred.local.dir.minspacestart");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_MAP_TASKS_MAXIMUM,
                "mapred.tasktracker.map.tasks.maximum");
        // This key sits with the task tracker constants but maps to hadoop.net.static.resolutions,
        // a hadoop.* string.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_NET_STATIC_RESOLUTIONS,
                "hadoop.net.static.resolutions");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_REDUCE_TASKS_MAXIMUM,
                "mapred.tasktracker.reduce.tasks.maximum");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_REPORT_ADDRESS,
                "mapred.task.tracker.report.address");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_RESOURCECALCULATORPLUGIN,
                "mapred.tasktracker.memorycalculatorplugin");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_TASKCONTROLLER,
                "mapred.task.tracker.task-controller");
        // The task group starts here. MAPREDUCE_TASK_ATTEMPT_ID maps to mapred.task.id, while
        // MAPREDUCE_TASK_ID further down maps to mapred.tip.id, so the constant names and strings
        // do not line up word for word.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_ATTEMPT_ID,
                "mapred.task.id");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_DEBUGOUT_LINES,
                "mapred.debug.out.lines");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_FILES_PRESERVE_FAILEDTASKS,
                "keep.failed.task.files");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_FILES_PRESERVE_FILEPATTERN,
                "keep.task.files.pattern");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_ID,
                "mapred.tip.id");
        // The sort factor and sort buffer size map to io.sort.factor and io.sort.mb, outside the
        // mapred namespace.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_IO_SORT_FACTOR,
                "io.sort.factor");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_IO_SORT_MB,
                "io.sort.mb");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_ISMAP,
                "mapred.task.is.map");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_MERGE_PROGRESS_RECORDS,
                "mapred.merge.recordsBeforeProgress");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_OUTPUT_DIR,
                "mapred.work.output.dir");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_PARTITION,
                "mapred.task.partition");
        // The four profiling keys, enabled, maps, params and reduces, share the
        // mapred.task.profile prefix, and the enabled flag is the bare prefix itself.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_ENABLED,
                "mapred.task.profile");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_MAPS,
                "mapred.task.profile.maps");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_PARAMS,
                "mapred.task.profile.params");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_REDUCES,
                "mapred.task.profile.reduces");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_SKIP_START_ATTEMPTS,
                "mapred.skip.attempts.to.start.skipping");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_TIMEOUT,
                "mapred.task.timeout");
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_TMP_DIR,
                "mapred.child.tmp");
        // This is the last registration. When the constructor returns, every interface, exception,
        // serializer and configuration mapping above has been made, so anything a subclass
        // registers runs after all of them.
        addConfigurationKey(
                HadoopConfigurationKey.MAPREDUCE_TASK_USERLOG_LIMIT_KB,
                "mapred.userlog.limit.kb");
    }
}
