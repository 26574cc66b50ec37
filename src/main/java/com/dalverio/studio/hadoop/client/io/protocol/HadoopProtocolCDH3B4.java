/*
 * Describes one remote Hadoop release to the client by registering mappings in a single
 * constructor, calling methods inherited from HadoopProtocol. Its first calls bind local Java
 * interfaces to remote protocol class names and to the adapter classes that speak them. Next come
 * the remote exception names that map to local exception types, then the serializers for every
 * value type carried on the wire. It ends with how each generic HadoopConfigurationKey is spelled
 * as a property name on that release. The class declares no fields and no other methods, so all it
 * contributes is what those inherited calls record during construction.
 */
package com.dalverio.studio.hadoop.client.io.protocol;

import com.dalverio.studio.hadoop.client.common.data.AccessControlException;
import com.dalverio.studio.hadoop.client.common.data.NullWritable;
import com.dalverio.studio.hadoop.client.common.data.ObjectWritable;
import com.dalverio.studio.hadoop.client.common.data.Token;
import com.dalverio.studio.hadoop.client.common.data.UserGroupInformation;
import com.dalverio.studio.hadoop.client.common.data.Writable;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.hdfs.data.Block;
import com.dalverio.studio.hadoop.client.hdfs.data.ContentSummary;
import com.dalverio.studio.hadoop.client.hdfs.data.DatanodeInfo;
import com.dalverio.studio.hadoop.client.hdfs.data.DirectoryListing;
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
import com.dalverio.studio.hadoop.client.hdfs.protocol.ClientDatanodeProtocolV05Adapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.ClientProtocolV63Adapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.DataTransferProtocolV16Adapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDataProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDatanodeProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientProtocol;
import com.dalverio.studio.hadoop.client.io.rpc.RPCHelpers;
import com.dalverio.studio.hadoop.client.io.rpc.RPCInvocation;
import com.dalverio.studio.hadoop.client.mapred.data.AccessControlList;
import com.dalverio.studio.hadoop.client.mapred.data.ClusterStatus;
import com.dalverio.studio.hadoop.client.mapred.data.Counters;
import com.dalverio.studio.hadoop.client.mapred.data.Credentials;
import com.dalverio.studio.hadoop.client.mapred.data.JobACL;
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
import com.dalverio.studio.hadoop.client.mapred.protocol.JobSubmissionProtocolV28Adapter;
import com.dalverio.studio.hadoop.client.mapred.submit.FileSplit;
import com.dalverio.studio.hadoop.client.mapred.submit.FileSplitV20;
import com.dalverio.studio.hadoop.client.mapred.submit.SplitEncoder;
import com.dalverio.studio.hadoop.client.mapred.submit.SplitEncoderCDH3B3;
import com.dalverio.studio.hadoop.client.mapred.submit.SplitMetaInfo;

/**
 * All of this class's behaviour lives in its constructor. Choosing it over a sibling
 * HadoopProtocol subclass chooses this exact mix of adapters and serializers, which carry V20,
 * V19_V20, CDH3B3, CDH3B4 and PRE_203 suffixes. To support a slightly different remote release,
 * copy the class and swap only the entries whose suffix differs, rather than editing this one in
 * place.
 */
public class HadoopProtocolCDH3B4  extends HadoopProtocol {

    /**
     * The version string goes to the superclass unchanged and is read nowhere else here. Every
     * registration below is therefore the same whatever string a caller passes; this class never
     * varies its mappings by version.
     */
    public HadoopProtocolCDH3B4(String version) {
        super(version);
        // Picks the HEADER_CDH3B3 helper set from RPCHelpers before any interface is added. Like
        // several serializers further down, it reuses a CDH3B3-named choice even though the class
        // itself is named CDH3B4. So a change to the CDH3B3 helpers reaches this class as well.
        setHelpers(RPCHelpers.HEADER_CDH3B3);

        // Ties the local JobSubmissionProtocol interface to a fully qualified remote class name,
        // the number 28 and an adapter class. The number matches the V28 suffix in the adapter's
        // name. The remote name is a plain string literal, so the compiler cannot check it, and a
        // typo would only show up at run time.
        addRPCInterface(JobSubmissionProtocol.class,"org.apache.hadoop.mapred.JobSubmissionProtocol",28, JobSubmissionProtocolV28Adapter.class);
        // Same shape as the job-submission entry, here for the file-system namespace interface:
        // the remote ClientProtocol name, the number 63 and the V63 adapter. The number and the
        // adapter suffix agree here too.
        addRPCInterface(HdfsClientProtocol.class,"org.apache.hadoop.hdfs.protocol.ClientProtocol",63, ClientProtocolV63Adapter.class);
        // The data-node client interface takes the plain number 5, while its adapter's name pads
        // it as V05. The mismatch is only in spelling, not in value.
        addRPCInterface(HdfsClientDatanodeProtocol.class,"org.apache.hadoop.hdfs.protocol.ClientDatanodeProtocol",5, ClientDatanodeProtocolV05Adapter.class);

        // Raw interfaces get only a local interface and an adapter class, with no remote class
        // name or number. That sets them apart from the three RPC entries above. The
        // block-transfer adapter carries its own V16 suffix, which has nothing to do with the RPC
        // numbers.
        addRawInterface(HdfsClientDataProtocol.class,DataTransferProtocolV16Adapter.class);

        // SplitEncoder and FileSplit live in the mapred.submit package rather than a protocol
        // package, yet they are registered the same raw way. This lets the encoding of job input
        // splits vary by release alongside the wire protocols. The encoder reuses the CDH3B3
        // implementation.
        addRawInterface(SplitEncoder.class, SplitEncoderCDH3B3.class);
        // FileSplit resolves to its V20 implementation in this release.
        addRawInterface(FileSplit.class,FileSplitV20.class);

        // Each exception entry pairs a remote exception's fully qualified class name, given as a
        // string, with a local exception class. Only three remote names are listed in this class;
        // any other remote exception name has no local class here.
        addException("org.apache.hadoop.hdfs.protocol.QuotaExceededException",QuotaExceededException.class);
        // The remote name sits under the namenode server package while the local class is in
        // hdfs.data. The string has to keep the remote package path exactly as written; the local
        // package does not need to match it.
        addException("org.apache.hadoop.hdfs.server.namenode.NotReplicatedYetException",NotReplicatedYetException.class);
        // Access-control failures are the only security-package exception mapped here; the other
        // two come from HDFS packages.
        addException("org.apache.hadoop.security.AccessControlException",AccessControlException.class);

        // Serializers are added one per call. The three generic Writable-family serializers come
        // first, ahead of every domain type that follows.
        addSerializer(Writable.SERIALIZER);
        addSerializer(ObjectWritable.SERIALIZER);
        addSerializer(NullWritable.SERIALIZER);

        // RPCInvocation uses the V20 serializer. It sits between the generic serializers and the
        // domain types, apart from both groups.
        addSerializer(RPCInvocation.SERIALIZER_V20);

        // The user and group information serializer carries no release suffix, unlike most of the
        // domain serializers after it.
        addSerializer(UserGroupInformation.SERIALIZER);

        // The MapReduce value types start here. Their suffixes are mixed: JobID, JobPriority,
        // TaskID and TaskAttemptID use unsuffixed serializers, while the rest pick a
        // release-specific variant.
        addSerializer(JobID.SERIALIZER);
        // JobStatus is one of only two serializers in this class with the CDH3B4 suffix that
        // matches the class name. The other is JobQueueInfo, just below.
        addSerializer(JobStatus.SERIALIZER_CDH3B4);
        addSerializer(JobPriority.SERIALIZER);
        // ClusterStatus keeps the CDH3B3 variant even though JobStatus next to it uses CDH3B4.
        addSerializer(ClusterStatus.SERIALIZER_CDH3B3);
        // The second CDH3B4-suffixed serializer.
        addSerializer(JobQueueInfo.SERIALIZER_CDH3B4);
        addSerializer(TaskID.SERIALIZER);
        addSerializer(TaskAttemptID.SERIALIZER);
        // Counters registers three separate serializers: a single counter, a counter group, and
        // the whole Counters object. All three are added here one after another.
        addSerializer(Counters.COUNTER_SERIALIZER);
        addSerializer(Counters.GROUP_SERIALIZER);
        addSerializer(Counters.SERIALIZER);
        // TaskReport uses the V20 serializer, while JobProfile and TaskCompletionEvent below use
        // the V19_V20 ones.
        addSerializer(TaskReport.SERIALIZER_V20);
        addSerializer(JobProfile.SERIALIZER_V19_V20);
        addSerializer(TaskCompletionEvent.SERIALIZER_V19_V20);

        // The HDFS value types start here. Most use V19_V20 serializers; the exceptions are
        // FileStatus and LocatedBlock, which use CDH3B3, and FsPermission, which is unsuffixed.
        addSerializer(Block.SERIALIZER_V19_V20);
        addSerializer(ContentSummary.SERIALIZER_V19_V20);
        addSerializer(DatanodeInfo.SERIALIZER_V19_V20);
        // FSEnums supplies three enum serializers: data-node report type, safe-mode action and
        // upgrade action. All three use the V19_V20 variant.
        addSerializer(FSEnums.DATANODE_REPORT_TYPE_SERIALIZER_V19_V20);
        addSerializer(FSEnums.SAFE_MODE_ACTION_SERIALIZER_V19_V20);
        addSerializer(FSEnums.UPGRADE_ACTION_SERIALIZER_V19_V20);
        // FileStatus takes CDH3B3 here, while ContentSummary and DatanodeInfo above take V19_V20.
        addSerializer(FileStatus.SERIALIZER_CDH3B3);
        addSerializer(FsPermission.SERIALIZER);
        // LocatedBlock is CDH3B3 but LocatedBlocks, the next entry, is V19_V20. The two suffixes
        // differ even though one name is the plural of the other.
        addSerializer(LocatedBlock.SERIALIZER_CDH3B3);
        addSerializer(LocatedBlocks.SERIALIZER_V19_V20);
        addSerializer(UpgradeStatusReport.SERIALIZER_V19_V20);
        // Credentials, Token and AccessControlList are unsuffixed; JobACL, the last of this group,
        // uses CDH3B3.
        addSerializer(Credentials.SERIALIZER);
        addSerializer(Token.SERIALIZER);
        addSerializer(AccessControlList.SERIALIZER);
        addSerializer(JobACL.SERIALIZER_CDH3B3);

        // These four value types are added last among the serializers. DirectoryListing,
        // WriteBlockResponse and SplitMetaInfo use CDH3B3 variants.
        addSerializer(DirectoryListing.SERIALIZER_CDH3B3);
        addSerializer(WriteBlockResponse.SERIALIZER_CDH3B3);
        // PipelineAck is the only serializer here with the PRE_203 suffix.
        addSerializer(PipelineAck.SERIALIZER_PRE_203);
        // The split metadata serializer matches the CDH3B3 SplitEncoder chosen among the raw
        // interfaces above.
        addSerializer(SplitMetaInfo.SERIALIZER_CDH3B3);

        // Known configuration keys
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SPLIT_FILE,"mapred.job.split.file");
        // Each call pairs a generic HadoopConfigurationKey with the property name this release
        // uses. Many enum constants follow a mapreduce.-style naming while their strings keep the
        // older mapred. spelling. For example, MAPREDUCE_JOB_MAPS maps to mapred.map.tasks,
        // further down. The job UGI key maps to a hadoop.-prefixed name instead.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP_INFORMATION,"hadoop.job.ugi");
        // One of the few strings that already uses the mapreduce. prefix. Do not rename it to
        // match its mapred. neighbours.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP,"mapreduce.job.user.group");
        // The job-client poll and monitoring settings map to jobclient.-prefixed names with no
        // mapred. at all.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_COMPLETION_POLLINTERVAL,"jobclient.completion.poll.interval");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_GENERICOPTIONSPARSER_USED,"mapred.used.genericoptionsparser");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_OUTPUT_FILTER,"jobclient.output.filter");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_PROGRESSMONITOR_POLLINTERVAL,"jobclient.progress.monitor.poll.interval");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_SUBMIT_FILE_REPLICATION,"mapred.submit.replication");
        // The MAPREDUCE_CLUSTER_* constants map to mapred. names; the permissions supergroup, two
        // lines down, is the exception with its mapreduce.jobtracker. name.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_LOCAL_DIR,"mapred.local.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_MAPMEMORY_MB,"mapred.cluster.map.memory.mb");
        // Kept under the mapreduce.jobtracker. prefix, unlike the other cluster keys around it.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_PERMISSIONS_SUPERGROUP,"mapreduce.jobtracker.permissions.supergroup");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_REDUCEMEMORY_MB,"mapred.cluster.reduce.memory.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_TEMP_DIR,"mapred.temp.dir");
        // The field-selection keys split: the separator is under mapred., but the two key/value
        // field specs use bare map. and reduce. prefixes.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_FIELDSEL_DATA_FIELD_SEPARATOR,"mapred.data.field.separator");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_FIELDSEL_MAP_OUTPUT_KEY_VALUE_FIELDS_SPEC,"map.output.key.value.fields.spec");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_FIELDSEL_REDUCE_OUTPUT_KEY_VALUE_FIELDS_SPEC,"reduce.output.key.value.fields.spec");
        // The file-input split size keys all map to mapred.*.split.size variants. MINSIZE_PER_NODE
        // and MINSIZE_PER_RACK add a suffix to the same base name.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_INPUTDIR,"mapred.input.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MAXSIZE,"mapred.max.split.size");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE,"mapred.min.split.size");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE_PER_NODE,"mapred.min.split.size.per.node");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE_PER_RACK,"mapred.min.split.size.per.rack");
        // The key/value separator name has no prefix at all, so it cannot be derived from the enum
        // constant's name.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_KEYVALUELINERECORDREADER_KEY_VALUE_SEPARATOR,"key.value.separator.in.input.line");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_LINEINPUTFORMAT_LINESPERMAP,"mapred.line.input.format.linespermap");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_LINERECORDREADER_LINE_MAXLENGTH,"mapred.linerecordreader.maxlength");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_MULTIPLEINPUTS_DIR_FORMATS,"mapred.input.dir.formats");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_MULTIPLEINPUTS_DIR_MAPPERS,"mapred.input.dir.mappers");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_PATHFILTER_CLASS,"mapred.input.pathFilter.class");
        // The three sequence-file filter keys share the sequencefile.filter. prefix, not mapred.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_CLASS,"sequencefile.filter.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_FREQUENCY,"sequencefile.filter.frequency");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_REGEX,"sequencefile.filter.regex");
        // The job-control flag maps to a bare name with no prefix, unlike the constant's name.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBCONTROL_CREATEDIR_IFNOTEXIST,"create.empty.dir.if.nonexist");
        // The job tracker address constant maps to mapred.job.tracker, which has no "address" word
        // in it.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_ADDRESS,"mapred.job.tracker");
        // The MAPREDUCE_JOBTRACKER_* constants map to a mix of mapred.jobtracker.,
        // mapred.job.tracker. and mapred.-only spellings. Each string has to be copied exactly,
        // not built from a pattern.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_BLACKLIST_AVERAGE_THRESHOLD,"mapred.cluster.average.blacklist.threshold");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_EXPIRE_TRACKERS_INTERVAL,"mapred.tasktracker.expiry.interval");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HANDLER_COUNT,"mapred.job.tracker.handler.count");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HEARTBEATS_IN_SECOND,"mapred.heartbeats.in.second");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HOSTS_EXCLUDE_FILENAME,"mapred.hosts.exclude");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HOSTS_FILENAME,"mapred.hosts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HTTP_ADDRESS,"mapred.job.tracker.http.address");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_INSTRUMENTATION,"mapred.jobtracker.instrumentation");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_BLOCK_SIZE,"mapred.jobtracker.job.history.block.size");
        // The job-history location uses a hadoop.job. prefix, as does the user history location
        // further down.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_LOCATION,"hadoop.job.history.location");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_LRU_CACHE_SIZE,"mapred.job.tracker.jobhistory.lru.cache.size");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBINIT_THREADS,"mapred.jobinit.threads");
        // The jobtracker memory caps map to mapred.cluster.max.*.memory.mb. The cluster per-slot
        // memory keys above map to mapred.cluster.*.memory.mb, without "max". The two pairs differ
        // by that one word.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXMAPMEMORY_MB,"mapred.cluster.max.map.memory.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXREDUCEMEMORY_MB,"mapred.cluster.max.reduce.memory.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXTASKS_PERJOB,"mapred.jobtracker.maxtasks.per.job");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_ACTIVE,"mapred.job.tracker.persist.jobstatus.active");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_DIR,"mapred.job.tracker.persist.jobstatus.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_HOURS,"mapred.job.tracker.persist.jobstatus.hours");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RESTART_RECOVER,"mapred.jobtracker.restart.recover");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RETIREDJOBS_CACHE_SIZE,"mapred.job.tracker.retiredjobs.cache.size");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RETIREJOBS,"mapred.job.tracker.retire.jobs");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_SYSTEM_DIR,"mapred.system.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKCACHE_LEVELS,"mapred.task.cache.levels");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKSCHEDULER,"mapred.jobtracker.taskScheduler");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKSCHEDULER_TASKALLOC_CAPACITYPAD,"mapred.jobtracker.taskalloc.capacitypad");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKTRACKER_MAXBLACKLISTS,"mapred.max.tracker.blacklists");
        // Cache archives and files each have a base key and a timestamps key under mapred.. Their
        // visibilities keys use the mapreduce.job. prefix instead.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES,"mapred.cache.archives");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES_TIMESTAMPS,"mapred.cache.archives.timestamps");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES_VISIBILITIES,"mapreduce.job.cache.archives.visibilities");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES,"mapred.cache.files");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES_TIMESTAMPS,"mapred.cache.files.timestamps");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES_VISIBILITIES,"mapreduce.job.cache.files.visibilities");
        // The local cache archive and file keys use camel-case suffixes, localArchives and
        // localFiles, inside the property name.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_LOCAL_ARCHIVES,"mapred.cache.localArchives");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_LOCAL_FILES,"mapred.cache.localFiles");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_SYMLINK_CREATE,"mapred.create.symlink");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CLASSPATH_ARCHIVES,"mapred.job.classpath.archives");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CLASSPATH_FILES,"mapred.job.classpath.files");
        // Six job-class keys in this constructor get two names through addConfigurationKeys:
        // combine, input format, map, output format, partitioner and reduce. In every pair the
        // mapreduce.-prefixed name is passed first and the mapred. name second.
        addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_COMBINE_CLASS,"mapreduce.combine.class", "mapred.combiner.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_COMMITTER_SETUP_CLEANUP_NEEDED,"mapred.committer.job.setup.cleanup.needed");
        // The three job-end notification keys use a job.end. prefix with no mapred..
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_RETRY_ATTEMPTS,"job.end.retry.attempts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_RETRY_INTERVAL,"job.end.retry.interval");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_URL,"job.end.notification.url");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_ID,"mapred.job.id");
        // A two-name entry: mapreduce.inputformat.class first, then mapred.input.format.class.
        addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_INPUTFORMAT_CLASS,"mapreduce.inputformat.class","mapred.input.format.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_JAR,"mapred.jar");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_JVM_NUMTASKS,"mapred.job.reuse.jvm.num.tasks");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_LOCAL_DIR,"job.local.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_MAPS,"mapred.map.tasks");
        // A two-name entry for the map class: mapreduce.map.class first, then mapred.mapper.class.
        addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_MAP_CLASS,"mapreduce.map.class", "mapred.mapper.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_MAXTASKFAILURES_PER_TRACKER,"mapred.max.tracker.failures");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_NAME,"mapred.job.name");
        // A two-name entry for the output format. Note that the output key and value class keys
        // below get only one name each.
        addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUTFORMAT_CLASS,"mapreduce.outputformat.class","mapred.output.format.class");
        // The grouping comparator gets a single mapred. name, even though the job class keys
        // around it get two.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_GROUP_COMPARATOR_CLASS,"mapred.output.value.groupfn.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_CLASS,"mapred.output.key.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_COMPARATOR_CLASS,"mapred.output.key.comparator.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_VALUE_CLASS,"mapred.output.value.class");
        // A two-name entry for the partitioner.
        addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_PARTITIONER_CLASS,"mapreduce.partitioner.class","mapred.partitioner.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_PRIORITY,"mapred.job.priority");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_QUEUENAME,"mapred.job.queue.name");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCES,"mapred.reduce.tasks");
        // The last two-name entry: mapreduce.reduce.class first, then mapred.reducer.class.
        addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_CLASS,"mapreduce.reduce.class","mapred.reducer.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_SLOWSTART_COMPLETEDMAPS,"mapred.reduce.slowstart.completed.maps");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SKIPRECORDS,"mapred.skip.on");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SKIP_OUTDIR,"mapred.skip.out.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SPECULATIVE_SPECULATIVECAP,"mapred.speculative.execution.speculativeCap");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USERHISTORYLOCATION,"hadoop.job.history.user.location");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USERLOG_RETAIN_HOURS,"mapred.userlog.retain.hours");
        // The user name constant maps to a bare user.name property, the shortest property name in
        // this class.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USER_NAME,"user.name");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_WORKING_DIR,"mapred.working.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOIN_EXPR,"mapred.join.expr");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOIN_KEYCOMPARATOR,"mapred.join.keycomparator");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAPPER_REGEX,"mapred.mapper.regex");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAPPER_REGEXMAPPER_GROUP,"mapred.mapper.regex.group");
        // The minimum spills-for-combine key maps to a prefix-free name despite sitting among the
        // mapred.map. keys.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_COMBINE_MINSPILLS,"min.num.spills.for.combine");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_DEBUG_SCRIPT,"mapred.map.task.debug.script");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_ENV,"mapred.map.child.env");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_FAILURES_MAXPERCENT,"mapred.max.map.failures.percent");
        // The map input file, length and start keys use a bare map.input. prefix.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_FILE,"map.input.file");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_LENGTH,"map.input.length");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_START,"map.input.start");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_JAVA_OPTS,"mapred.map.child.java.opts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_LOG_LEVEL,"mapred.map.child.log.level");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_MAXATTEMPTS,"mapred.map.max.attempts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_MEMORY_MB,"mapred.job.map.memory.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS,"mapred.compress.map.output");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS_CODEC,"mapred.map.output.compression.codec");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_CLASS,"mapred.mapoutput.key.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_FIELD_SEPARATOR,"map.output.key.field.separator");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_VALUE_CLASS,"mapred.mapoutput.value.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_RUNNER_CLASS,"mapred.map.runner.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SKIP_MAXRECORDS,"mapred.skip.map.max.skip.records");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SKIP_PROC_COUNT_AUTO_INCR,"mapred.skip.map.auto.incr.proc.count");
        // The sort spill percent is listed under MAP but maps to an io.sort. name, like the task
        // sort factor and sort buffer keys near the end.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SORT_SPILL_PERCENT,"io.sort.spill.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SPECULATIVE,"mapred.map.tasks.speculative.execution");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_ULIMIT,"mapred.map.child.ulimit");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS,"mapred.output.compress");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS_CODEC,"mapred.output.compression.codec");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS_TYPE,"mapred.output.compression.type");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_OUTPUTDIR,"mapred.output.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_LAZYOUTPUTFORMAT_OUTPUTFORMAT,"mapred.lazy.output.format");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_SEQBINARYOUTPUTFORMAT_KEY_CLASS,"mapred.seqbinary.output.key.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_SEQBINARYOUTPUTFORMAT_VALUE_CLASS,"mapred.seqbinary.output.value.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_TEXTOUTPUTFORMAT_SEPARATOR,"mapred.textoutputformat.separator");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_BINARYPARTITIONER_LEFT_OFFSET,"mapred.binary.partitioner.left.offset");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_BINARYPARTITIONER_RIGHT_OFFSET,"mapred.binary.partitioner.right.offset");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_KEYCOMPARATOR_OPTIONS,"mapred.text.key.comparator.options");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_KEYPARTITIONER_OPTIONS,"mapred.text.key.partitioner.options");
        // The pipes keys mostly use hadoop.pipes.. The user input format, a few lines down, is the
        // one that maps to mapred.pipes..
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_COMMANDFILE_PRESERVE,"hadoop.pipes.command-file.keep");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_EXECUTABLE,"hadoop.pipes.executable");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_EXECUTABLE_INTERPRETOR,"hadoop.pipes.executable.interpretor");
        // The only pipes key under mapred. rather than hadoop.pipes..
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_INPUTFORMAT,"mapred.pipes.user.inputformat");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVAMAPPER,"hadoop.pipes.java.mapper");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVARECORDREADER,"hadoop.pipes.java.recordreader");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVARECORDWRITER,"hadoop.pipes.java.recordwriter");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVAREDUCER,"hadoop.pipes.java.reducer");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_PARTITIONER,"hadoop.pipes.partitioner");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_DEBUG_SCRIPT,"mapred.reduce.task.debug.script");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_ENV,"mapred.reduce.child.env");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_FAILURES_MAXPERCENT,"mapred.max.reduce.failures.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_INPUT_BUFFER_PERCENT,"mapred.job.reduce.input.buffer.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_JAVA_OPTS,"mapred.reduce.child.java.opts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_LOG_LEVEL,"mapred.reduce.child.log.level");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MARKRESET_BUFFER_PERCENT,"mapred.job.reduce.markreset.buffer.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MAXATTEMPTS,"mapred.reduce.max.attempts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MEMORY_MB,"mapred.job.reduce.memory.mb");
        // The reduce total memory key is in bytes (total.mem.bytes), while the memory keys just
        // above are in megabytes (memory.mb).
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MEMORY_TOTALBYTES,"mapred.job.reduce.total.mem.bytes");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MERGE_INMEM_THRESHOLD,"mapred.inmem.merge.threshold");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_CONNECT_TIMEOUT,"mapred.shuffle.connect.timeout");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_INPUT_BUFFER_PERCENT,"mapred.job.shuffle.input.buffer.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_MERGE_PERCENT,"mapred.job.shuffle.merge.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_PARALLELCOPIES,"mapred.reduce.parallel.copies");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_READ_TIMEOUT,"mapred.shuffle.read.timeout");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SKIP_MAXGROUPS,"mapred.skip.reduce.max.skip.groups");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SKIP_PROC_COUNT_AUTO_INCR,"mapred.skip.reduce.auto.incr.proc.count");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SPECULATIVE,"mapred.reduce.tasks.speculative.execution");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_ULIMIT,"mapred.reduce.child.ulimit");
        // Several MAPREDUCE_TASKTRACKER_* constants map to names without mapred.:
        // local.cache.size, tasktracker.contention.tracking, slave.host.name,
        // tasktracker.http.threads and hadoop.net.static.resolutions.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_CACHE_LOCAL_SIZE,"local.cache.size");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_CONTENTION_TRACKING,"tasktracker.contention.tracking");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_DNS_INTERFACE,"mapred.tasktracker.dns.interface");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_DNS_NAMESERVER,"mapred.tasktracker.dns.nameserver");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_EVENTS_BATCHSIZE,"mapred.tasktracker.events.batchsize");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_INTERVAL,"mapred.healthChecker.interval");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_ARGS,"mapred.healthChecker.script.args");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_PATH,"mapred.healthChecker.script.path");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_TIMEOUT,"mapred.healthChecker.script.timeout");
        // The tasktracker host name maps to slave.host.name, which shares no words with the
        // constant's name.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HOST_NAME,"slave.host.name");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HTTP_ADDRESS,"mapred.task.tracker.http.address");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HTTP_THREADS,"tasktracker.http.threads");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_INDEXCACHE_MB,"mapred.tasktracker.indexcache.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_INSTRUMENTATION,"mapred.tasktracker.instrumentation");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_LOCAL_DIR_MINSPACEKILL,"mapred.local.dir.minspacekill");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_LOCAL_DIR_MINSPACESTART,"mapred.local.dir.minspacestart");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_MAP_TASKS_MAXIMUM,"mapred.tasktracker.map.tasks.maximum");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_NET_STATIC_RESOLUTIONS,"hadoop.net.static.resolutions");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_REDUCE_TASKS_MAXIMUM,"mapred.tasktracker.reduce.tasks.maximum");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_REPORT_ADDRESS,"mapred.task.tracker.report.address");
        // The resource-calculator constant maps to a memorycalculatorplugin property. The words in
        // the constant and in the string differ.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_RESOURCECALCULATORPLUGIN,"mapred.tasktracker.memorycalculatorplugin");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_TASKCONTROLLER,"mapred.task.tracker.task-controller");
        // The task attempt ID constant maps to mapred.task.id, while the task ID constant further
        // down maps to mapred.tip.id. Swapping these two strings would cross the two meanings.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_ATTEMPT_ID,"mapred.task.id");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_DEBUGOUT_LINES,"mapred.debug.out.lines");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_FILES_PRESERVE_FAILEDTASKS,"keep.failed.task.files");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_FILES_PRESERVE_FILEPATTERN,"keep.task.files.pattern");
        // Pairs with the attempt ID entry above. Here the string is mapred.tip.id, not
        // mapred.task.id.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_ID,"mapred.tip.id");
        // The sort factor and sort buffer size map to io.sort. names, as the spill percent did
        // above.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_IO_SORT_FACTOR,"io.sort.factor");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_IO_SORT_MB,"io.sort.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_ISMAP,"mapred.task.is.map");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_MERGE_PROGRESS_RECORDS,"mapred.merge.recordsBeforeProgress");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_OUTPUT_DIR,"mapred.work.output.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PARTITION,"mapred.task.partition");
        // The four profiling keys share the mapred.task.profile base name. The enabled flag uses
        // that base name alone, and the other three add a suffix to it.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_ENABLED,"mapred.task.profile");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_MAPS,"mapred.task.profile.maps");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_PARAMS,"mapred.task.profile.params");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_REDUCES,"mapred.task.profile.reduces");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_SKIP_START_ATTEMPTS,"mapred.skip.attempts.to.start.skipping");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_TIMEOUT,"mapred.task.timeout");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_TMP_DIR,"mapred.child.tmp");
        // The final configuration key. Nothing follows it in the constructor, so every mapping
        // this class provides is in place once construction returns.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_USERLOG_LIMIT_KB,"mapred.userlog.limit.kb");
    }
}
