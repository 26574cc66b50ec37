/*
 * Registers everything one cluster profile needs before a client can talk to it: the RPC header
 * helper, the remote RPC interfaces with their remote names, version numbers and local adapters,
 * the raw-stream interfaces, the remote exception names, the serializers, and the property names
 * for configuration keys. All of it happens inside the constructor as a fixed run of calls to
 * methods inherited from HadoopProtocol. Those calls leave their effect in that superclass's
 * state, so this class holds no fields of its own. The version string given by the caller is
 * passed on unchanged and is never read here.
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
import com.dalverio.studio.hadoop.client.hdfs.protocol.ClientDatanodeProtocolV05GreenplumAdapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.ClientProtocolV53Adapter;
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
import com.dalverio.studio.hadoop.client.mapred.data.MapredTaskStatus;
import com.dalverio.studio.hadoop.client.mapred.data.SortedRanges;
import com.dalverio.studio.hadoop.client.mapred.data.TaskAttemptID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskCompletionEvent;
import com.dalverio.studio.hadoop.client.mapred.data.TaskID;
import com.dalverio.studio.hadoop.client.mapred.data.TaskReport;
import com.dalverio.studio.hadoop.client.mapred.data.TaskTrackerStatus;
import com.dalverio.studio.hadoop.client.mapred.protocol.JobSubmissionProtocol;
import com.dalverio.studio.hadoop.client.mapred.protocol.JobSubmissionProtocolV22Adapter;
import com.dalverio.studio.hadoop.client.mapred.submit.FileSplit;
import com.dalverio.studio.hadoop.client.mapred.submit.FileSplitV20;
import com.dalverio.studio.hadoop.client.mapred.submit.SplitEncoder;
import com.dalverio.studio.hadoop.client.mapred.submit.SplitEncoderV19_20;

/**
 * A profile whose whole content is fixed at construction, so two instances differ only in the
 * version string handed to the superclass. Any change to what this profile supports, such as a new
 * serializer, interface or property name, has to be made in the constructor body.
 */
public class HadoopProtocolV20Greenplum extends HadoopProtocol {

  /**
   * Takes the version string only to forward it. Neither an empty nor a null value is checked
   * here, so whatever the caller passes reaches the superclass as given.
   */
  public HadoopProtocolV20Greenplum(String version) {

    // Java requires the superclass constructor to run first, so the superclass is built before any
    // of the registration calls below add to it.
    super(version);

    // Picks the RPC header helper from RPCHelpers. The choice carries the suffix 20, the same as
    // the SERIALIZER_V20 invocation serializer registered further down, so the two are chosen as a
    // matching pair. Changing either one means checking the other against the same cluster
    // release.
    setHelpers(RPCHelpers.HEADER_SER_20);

    // RPC versions
    addRPCInterface(JobSubmissionProtocol
        .class, "org.apache.hadoop.mapred.JobSubmissionProtocol", 22L, JobSubmissionProtocolV22Adapter.class);
    // 53 is the version the V53 adapter is named for. The string is the
    // fully qualified remote interface name. Both it and the number must equal what the cluster's
    // own servers use for this interface, as with the 22 given for JobSubmissionProtocol above.
    // Bumping the number without swapping the adapter leaves the two out of step.
    addRPCInterface(HdfsClientProtocol
        .class, "org.apache.hadoop.hdfs.protocol.ClientProtocol", 53L,ClientProtocolV53Adapter
        .class);
    // 5 matches the V05 adapter. Only the datanode adapter is variant-specific; the
    // namenode and job submission adapters carry plain version names.
    addRPCInterface(HdfsClientDatanodeProtocol
        .class, "org.apache.hadoop.hdfs.protocol.ClientDatanodeProtocol", 5L, ClientDatanodeProtocolV05GreenplumAdapter.class);
    // Raw interfaces are registered with only a local interface and an implementation class.
    // Unlike addRPCInterface, they take neither a remote interface name nor a version number, so
    // nothing here has to agree with a name or number on the servers. The data-transfer adapter
    // carries its own V14 suffix, which is separate from the RPC versions above.
    addRawInterface(HdfsClientDataProtocol
        .class,DataTransferProtocolV14Adapter.class);
    // Pairs the split-encoding interface with SplitEncoderV19_20, whose name covers two releases.
    // The encoder is chosen per profile in the same way as the RPC adapters, so a profile that
    // swaps it must also keep FileSplit, on the next line, in step.
    addRawInterface(SplitEncoder.class,SplitEncoderV19_20.class);
    // Binds the FileSplit type to FileSplitV20, the split representation this profile uses. It
    // goes through the same raw-interface call as the encoder, so it too has no remote name or
    // version.
    addRawInterface(FileSplit.class,FileSplitV20.class);

    // RPC exceptions
    addException("org.apache.hadoop.hdfs.protocol.QuotaExceededException",QuotaExceededException.class);
    // Each call pairs a remote exception class name, written out in full with its package, with
    // the local class that stands for it. The three remote names come from three different
    // packages: hdfs.protocol, hdfs.server.namenode and security. All three local classes live in
    // this client's own data packages, so the string alone carries the remote package, and a typo
    // in it cannot be caught at compile time.
    addException("org.apache.hadoop.hdfs.server.namenode.NotReplicatedYetException",NotReplicatedYetException.class);
    // The local AccessControlException is imported from common.data, while its remote name sits
    // under security. The name string is therefore the only link between the two.
    addException("org.apache.hadoop.security.AccessControlException", AccessControlException.class);

    // Writables
    addSerializer(Writable.SERIALIZER);
    // Registers the generic Writable serializers first: the base Writable, the ObjectWritable
    // wrapper and NullWritable. The type-specific serializers below follow them. Each registered
    // value is a constant picked from its class, so the constant chosen, not the class, decides
    // the format used for that type.
    addSerializer(ObjectWritable.SERIALIZER);
    addSerializer(NullWritable.SERIALIZER);
    // The invocation serializer is the _V20 constant, the one that goes with the header helper
    // chosen at the top of the constructor. Together they determine how a call is put on the wire
    // for this profile.
    addSerializer(RPCInvocation.SERIALIZER_V20);
    // User identity is covered by two serializers: a generic one for UserGroupInformation, and a
    // Unix-specific one whose constant name spans three releases, V18, V19 and V20.
    addSerializer(UserGroupInformation.SERIALIZER);
    addSerializer(UnixUserGroupInformation.SERIALIZER_V18_V19_V20);
    // From here down to the Counters entries come the job-submission types. JobID, JobPriority,
    // TaskID and TaskAttemptID use their classes' plain SERIALIZER constants, while the status and
    // report types use constants with release suffixes.
    addSerializer(JobID.SERIALIZER);
    addSerializer(JobStatus.SERIALIZER_V19_V21);
    addSerializer(JobPriority.SERIALIZER);
    // ClusterStatus is the first type here whose constant carries the variant suffix rather than a
    // plain release range. Along with the task-status and tracker entries further down, it is one
    // of the places where this profile's wire format differs from the plain V20 choices.
    addSerializer(ClusterStatus.SERIALIZER_V20_GREENPLUM);
    addSerializer(JobQueueInfo.SERIALIZER_V19_V20);
    addSerializer(TaskID.SERIALIZER);
    addSerializer(TaskAttemptID.SERIALIZER);
    // Counters need three serializers, one for a single counter, one for a counter group and one
    // for the whole Counters object. All three are registered, since a Counters value contains
    // groups that in turn contain counters.
    addSerializer(Counters.COUNTER_SERIALIZER);
    addSerializer(Counters.GROUP_SERIALIZER);
    addSerializer(Counters.SERIALIZER);
    // TaskReport uses the _V20 constant, while JobProfile and TaskCompletionEvent on the next
    // lines use _V19_V20. The suffixes are not uniform within the mapred group, so each type has
    // to be checked on its own when the profile changes.
    addSerializer(TaskReport.SERIALIZER_V20);
    addSerializer(JobProfile.SERIALIZER_V19_V20);
    addSerializer(TaskCompletionEvent.SERIALIZER_V19_V20);
    // Five registrations in a row use the variant-specific constant: the task status, the nested
    // SortedRanges.Range, TaskTrackerStatus, and its nested ResourceStatus and
    // TaskTrackerHealthStatus. The nested types get their own entries rather than being covered by
    // the enclosing class's serializer.
    addSerializer(MapredTaskStatus.SERIALIZER_V20_GREENPLUM);
    addSerializer(SortedRanges.Range.SERIALIZER_V20_GREENPLUM);
    addSerializer(TaskTrackerStatus.SERIALIZER_V20_GREENPLUM);
    // ResourceStatus and TaskTrackerHealthStatus are nested in TaskTrackerStatus, yet each is
    // registered here separately, next to the outer type.
    addSerializer(TaskTrackerStatus.ResourceStatus.SERIALIZER_V20_GREENPLUM);
    addSerializer(TaskTrackerStatus.TaskTrackerHealthStatus.SERIALIZER_V20_GREENPLUM);
    // The HDFS data types start here. Most of them use the _V19_V20 constants, matching the
    // datanode and namenode adapters registered at the top of the constructor.
    addSerializer(Block.SERIALIZER_V19_V20);
    addSerializer(ContentSummary.SERIALIZER_V19_V20);
    addSerializer(DatanodeInfo.SERIALIZER_V19_V20);
    // FSEnums provides three separate enum serializers: datanode report type, safe-mode action and
    // upgrade action. Each one is registered on its own rather than through a shared enum
    // serializer.
    addSerializer(FSEnums.DATANODE_REPORT_TYPE_SERIALIZER_V19_V20);
    addSerializer(FSEnums.SAFE_MODE_ACTION_SERIALIZER_V19_V20);
    addSerializer(FSEnums.UPGRADE_ACTION_SERIALIZER_V19_V20);
    addSerializer(FileStatus.SERIALIZER_V19_V20);
    // FsPermission uses its class's plain SERIALIZER, the only HDFS type in this block without a
    // release suffix.
    addSerializer(FsPermission.SERIALIZER);
    addSerializer(LocatedBlock.SERIALIZER_V19_V20);
    addSerializer(LocatedBlocks.SERIALIZER_V19_V20);
    addSerializer(UpgradeStatusReport.SERIALIZER_V19_V20);
    // WriteBlockResponse and PipelineAck use constants named by different release ranges, V18_V20
    // and PRE_203, from the rest of the HDFS block. Both are tied to the data-transfer path, which
    // is handled by the raw V14 adapter rather than by RPC.
    addSerializer(WriteBlockResponse.SERIALIZER_V18_V20);
    addSerializer(PipelineAck.SERIALIZER_PRE_203);

    // Configuration keys
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_COMPLETION_POLLINTERVAL, "jobclient.completion.poll.interval");
    // From here to the end, each call maps a neutral HadoopConfigurationKey to the property name
    // this profile uses for it. Most names use the older mapred., jobclient. and similar prefixes.
    // The first argument stays the same across profiles, while the string is what a profile
    // changes.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_GENERICOPTIONSPARSER_USED, "mapred.used.genericoptionsparser");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_OUTPUT_FILTER, "jobclient.output.filter");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_PROGRESSMONITOR_POLLINTERVAL, "jobclient.progress.monitor.poll.interval");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_SUBMIT_FILE_REPLICATION, "mapred.submit.replication");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_LOCAL_DIR, "mapred.local.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_MAPMEMORY_MB, "mapred.cluster.map.memory.mb");
    // One of the few single names here that already use the mapreduce. prefix. Names are not
    // derived from the key by any rule, so each string has to be written out as the cluster
    // expects it.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_PERMISSIONS_SUPERGROUP, "mapreduce.jobtracker.permissions.supergroup");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_REDUCEMEMORY_MB, "mapred.cluster.reduce.memory.mb");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_TEMP_DIR, "mapred.temp.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_FIELDSEL_DATA_FIELD_SEPARATOR, "mapred.data.field.separator");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_FIELDSEL_MAP_OUTPUT_KEY_VALUE_FIELDS_SPEC, "map.output.key.value.fields.spec");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_FIELDSEL_REDUCE_OUTPUT_KEY_VALUE_FIELDS_SPEC, "reduce.output.key.value.fields.spec");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_INPUTDIR, "mapred.input.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MAXSIZE, "mapred.max.split.size");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE, "mapred.min.split.size");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE_PER_NODE, "mapred.min.split.size.per.node");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE_PER_RACK, "mapred.min.split.size.per.rack");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_KEYVALUELINERECORDREADER_KEY_VALUE_SEPARATOR, "key.value.separator.in.input.line");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_LINEINPUTFORMAT_LINESPERMAP, "mapred.line.input.format.linespermap");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_LINERECORDREADER_LINE_MAXLENGTH, "mapred.linerecordreader.maxlength");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_MULTIPLEINPUTS_DIR_FORMATS, "mapred.input.dir.formats");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_MULTIPLEINPUTS_DIR_MAPPERS, "mapred.input.dir.mappers");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_PATHFILTER_CLASS, "mapred.input.pathFilter.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_CLASS, "sequencefile.filter.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_FREQUENCY, "sequencefile.filter.frequency");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_REGEX, "sequencefile.filter.regex");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBCONTROL_CREATEDIR_IFNOTEXIST, "create.empty.dir.if.nonexist");
    // The jobtracker address key maps to mapred.job.tracker. It sits among the jobtracker keys,
    // which keep their grouping by key name rather than by the order of the property strings.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_ADDRESS, "mapred.job.tracker");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_BLACKLIST_AVERAGE_THRESHOLD, "mapred.cluster.average.blacklist.threshold");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_EXPIRE_TRACKERS_INTERVAL, "mapred.tasktracker.expiry.interval");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HANDLER_COUNT, "mapred.job.tracker.handler.count");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HEARTBEATS_IN_SECOND, "mapred.heartbeats.in.second");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HOSTS_EXCLUDE_FILENAME, "mapred.hosts.exclude");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HOSTS_FILENAME, "mapred.hosts");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HTTP_ADDRESS, "mapred.job.tracker.http.address");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_INSTRUMENTATION, "mapred.jobtracker.instrumentation");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_BLOCK_SIZE, "mapred.jobtracker.job.history.block.size");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_LOCATION, "hadoop.job.history.location");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_LRU_CACHE_SIZE, "mapred.job.tracker.jobhistory.lru.cache.size");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBINIT_THREADS, "mapred.jobinit.threads");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXMAPMEMORY_MB, "mapred.cluster.max.map.memory.mb");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXREDUCEMEMORY_MB, "mapred.cluster.max.reduce.memory.mb");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXTASKS_PERJOB, "mapred.jobtracker.maxtasks.per.job");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_ACTIVE, "mapred.job.tracker.persist.jobstatus.active");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_DIR, "mapred.job.tracker.persist.jobstatus.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_HOURS, "mapred.job.tracker.persist.jobstatus.hours");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RESTART_RECOVER, "mapred.jobtracker.restart.recover");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RETIREDJOBS_CACHE_SIZE, "mapred.job.tracker.retiredjobs.cache.size");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RETIREJOBS, "mapred.job.tracker.retire.jobs");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_SYSTEM_DIR, "mapred.system.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKCACHE_LEVELS, "mapred.task.cache.levels");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKSCHEDULER, "mapred.jobtracker.taskScheduler");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKSCHEDULER_TASKALLOC_CAPACITYPAD, "mapred.jobtracker.taskalloc.capacitypad");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKTRACKER_MAXBLACKLISTS, "mapred.max.tracker.blacklists");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES, "mapred.cache.archives");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES_TIMESTAMPS, "mapred.cache.archives.timestamps");
    // Like the files visibility key three lines below, this cache visibility key maps to a
    // mapreduce.-prefixed name, while its neighbours use mapred.cache. Visibility and timestamp
    // keys for the same kind of cache item therefore carry different prefixes.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES_VISIBILITIES, "mapreduce.job.cache.archives.visibilities");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES, "mapred.cache.files");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES_TIMESTAMPS, "mapred.cache.files.timestamps");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES_VISIBILITIES, "mapreduce.job.cache.files.visibilities");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_LOCAL_ARCHIVES, "mapred.cache.localArchives");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_LOCAL_FILES, "mapred.cache.localFiles");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_SYMLINK_CREATE, "mapred.create.symlink");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CLASSPATH_ARCHIVES, "mapred.job.classpath.archives");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CLASSPATH_FILES, "mapred.job.classpath.files");
    // addConfigurationKeys takes two property names for one key. Six keys use it, and in each the
    // first name carries the mapreduce. prefix and the second the mapred. prefix: combiner, input
    // format, mapper, output format, partitioner and reducer.
    addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_COMBINE_CLASS, "mapreduce.combine.class", "mapred.combiner.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_COMMITTER_SETUP_CLEANUP_NEEDED, "mapred.committer.job.setup.cleanup.needed");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_RETRY_ATTEMPTS, "job.end.retry.attempts");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_RETRY_INTERVAL, "job.end.retry.interval");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_URL, "job.end.notification.url");
    // Job identity keys, the id here and the name and jar nearby, map to plain mapred.job.* or
    // mapred.jar names. They are written one name per key, unlike the class keys that take two.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_ID, "mapred.job.id");
    addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_INPUTFORMAT_CLASS, "mapreduce.inputformat.class", "mapred.input.format.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_JAR, "mapred.jar");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_JVM_NUMTASKS, "mapred.job.reuse.jvm.num.tasks");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_LOCAL_DIR, "job.local.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_MAPS, "mapred.map.tasks");
    addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_MAP_CLASS, "mapreduce.map.class", "mapred.mapper.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_MAXTASKFAILURES_PER_TRACKER, "mapred.max.tracker.failures");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_NAME, "mapred.job.name");
    addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUTFORMAT_CLASS, "mapreduce.outputformat.class", "mapred.output.format.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_GROUP_COMPARATOR_CLASS, "mapred.output.value.groupfn.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_CLASS, "mapred.output.key.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_COMPARATOR_CLASS, "mapred.output.key.comparator.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_VALUE_CLASS, "mapred.output.value.class");
    addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_PARTITIONER_CLASS, "mapreduce.partitioner.class", "mapred.partitioner.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_PRIORITY, "mapred.job.priority");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_QUEUENAME, "mapred.job.queue.name");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCES, "mapred.reduce.tasks");
    addConfigurationKeys(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_CLASS, "mapreduce.reduce.class", "mapred.reducer.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_SLOWSTART_COMPLETEDMAPS, "mapred.reduce.slowstart.completed.maps");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SKIPRECORDS, "mapred.skip.on");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SKIP_OUTDIR, "mapred.skip.out.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SPECULATIVE_SPECULATIVECAP, "mapred.speculative.execution.speculativeCap");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SPLIT_FILE, "mapred.job.split.file");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USERHISTORYLOCATION, "hadoop.job.history.user.location");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USERLOG_RETAIN_HOURS, "mapred.userlog.retain.hours");
    // The user and group keys map to unprefixed names, group.name and user.name, while the UGI key
    // maps to hadoop.job.ugi. None of the three follows the mapred. pattern around them.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP, "group.name");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP_INFORMATION, "hadoop.job.ugi");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USER_NAME, "user.name");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_WORKING_DIR, "mapred.working.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOIN_EXPR, "mapred.join.expr");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOIN_KEYCOMPARATOR, "mapred.join.keycomparator");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAPPER_REGEX, "mapred.mapper.regex");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAPPER_REGEXMAPPER_GROUP, "mapred.mapper.regex.group");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_COMBINE_MINSPILLS, "min.num.spills.for.combine");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_DEBUG_SCRIPT, "mapred.map.task.debug.script");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_ENV, "mapred.map.child.env");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_FAILURES_MAXPERCENT, "mapred.max.map.failures.percent");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_FILE, "map.input.file");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_LENGTH, "map.input.length");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_START, "map.input.start");
    // The map-side JVM options key maps to mapred.child.java.opts, the same string registered for
    // the reduce-side options key further down. The two keys therefore share one property name in
    // this profile and cannot be told apart by it.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_JAVA_OPTS, "mapred.child.java.opts");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_LOG_LEVEL, "mapred.map.child.log.level");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_MAXATTEMPTS, "mapred.map.max.attempts");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_MEMORY_MB, "mapred.job.map.memory.mb");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_NEWAPI, "mapred.mapper.new-api");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS, "mapred.compress.map.output");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS_CODEC, "mapred.map.output.compression.codec");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_CLASS, "mapred.mapoutput.key.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_FIELD_SEPARATOR, "map.output.key.field.separator");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_VALUE_CLASS, "mapred.mapoutput.value.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_RUNNER_CLASS, "mapred.map.runner.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SKIP_MAXRECORDS, "mapred.skip.map.max.skip.records");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SKIP_PROC_COUNT_AUTO_INCR, "mapred.skip.map.auto.incr.proc.count");
    // The spill threshold maps to an io.sort.* name, not a mapred.* one, like the task sort keys
    // near the end.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SORT_SPILL_PERCENT, "io.sort.spill.percent");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SPECULATIVE, "mapred.map.tasks.speculative.execution");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_ULIMIT, "mapred.map.child.ulimit");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS, "mapred.output.compress");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS_CODEC, "mapred.output.compression.codec");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS_TYPE, "mapred.output.compression.type");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_OUTPUTDIR, "mapred.output.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_LAZYOUTPUTFORMAT_OUTPUTFORMAT, "mapred.lazy.output.format");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_SEQBINARYOUTPUTFORMAT_KEY_CLASS, "mapred.seqbinary.output.key.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_SEQBINARYOUTPUTFORMAT_VALUE_CLASS, "mapred.seqbinary.output.value.class");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_TEXTOUTPUTFORMAT_SEPARATOR, "mapred.textoutputformat.separator");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_BINARYPARTITIONER_LEFT_OFFSET, "mapred.binary.partitioner.left.offset");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_BINARYPARTITIONER_RIGHT_OFFSET, "mapred.binary.partitioner.right.offset");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_KEYCOMPARATOR_OPTIONS, "mapred.text.key.comparator.options");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_KEYPARTITIONER_OPTIONS, "mapred.text.key.partitioner.options");
    // The pipes keys mix prefixes. Most of them use hadoop.pipes., and the user input format uses
    // mapred.pipes.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_COMMANDFILE_PRESERVE, "hadoop.pipes.command-file.keep");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_EXECUTABLE, "hadoop.pipes.executable");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_EXECUTABLE_INTERPRETOR, "hadoop.pipes.executable.interpretor");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_INPUTFORMAT, "mapred.pipes.user.inputformat");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVAMAPPER, "hadoop.pipes.java.mapper");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVARECORDREADER, "hadoop.pipes.java.recordreader");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVARECORDWRITER, "hadoop.pipes.java.recordwriter");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVAREDUCER, "hadoop.pipes.java.reducer");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_PARTITIONER, "hadoop.pipes.partitioner");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_DEBUG_SCRIPT, "mapred.reduce.task.debug.script");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_ENV, "mapred.reduce.child.env");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_FAILURES_MAXPERCENT, "mapred.max.reduce.failures.percent");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_INPUT_BUFFER_PERCENT, "mapred.job.reduce.input.buffer.percent");
    // Registers the reduce-side options under mapred.child.java.opts, the name already given to
    // the map-side options key above. Any value stored under that name applies to both keys.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_JAVA_OPTS, "mapred.child.java.opts");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_LOG_LEVEL, "mapred.reduce.child.log.level");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MARKRESET_BUFFER_PERCENT, "mapred.job.reduce.markreset.buffer.percent");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MAXATTEMPTS, "mapred.reduce.max.attempts");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MEMORY_MB, "mapred.job.reduce.memory.mb");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MEMORY_TOTALBYTES, "mapred.job.reduce.total.mem.bytes");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MERGE_INMEM_THRESHOLD, "mapred.inmem.merge.threshold");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_NEWAPI, "mapred.reducer.new-api");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_CONNECT_TIMEOUT, "mapred.shuffle.connect.timeout");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_INPUT_BUFFER_PERCENT, "mapred.job.shuffle.input.buffer.percent");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_MERGE_PERCENT, "mapred.job.shuffle.merge.percent");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_PARALLELCOPIES, "mapred.reduce.parallel.copies");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_READ_TIMEOUT, "mapred.shuffle.read.timeout");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SKIP_MAXGROUPS, "mapred.skip.reduce.max.skip.groups");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SKIP_PROC_COUNT_AUTO_INCR, "mapred.skip.reduce.auto.incr.proc.count");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SPECULATIVE, "mapred.reduce.tasks.speculative.execution");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_ULIMIT, "mapred.reduce.child.ulimit");
    // The tasktracker keys run from here on. Several of them use names without any mapred. prefix,
    // such as local.cache.size, slave.host.name and tasktracker.http.threads.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_CACHE_LOCAL_SIZE, "local.cache.size");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_CONTENTION_TRACKING, "tasktracker.contention.tracking");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_DNS_INTERFACE, "mapred.tasktracker.dns.interface");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_DNS_NAMESERVER, "mapred.tasktracker.dns.nameserver");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_EVENTS_BATCHSIZE, "mapred.tasktracker.events.batchsize");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_INTERVAL, "mapred.healthChecker.interval");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_ARGS, "mapred.healthChecker.script.args");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_PATH, "mapred.healthChecker.script.path");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_TIMEOUT, "mapred.healthChecker.script.timeout");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HOST_NAME, "slave.host.name");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HTTP_ADDRESS, "mapred.task.tracker.http.address");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HTTP_THREADS, "tasktracker.http.threads");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_INDEXCACHE_MB, "mapred.tasktracker.indexcache.mb");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_INSTRUMENTATION, "mapred.tasktracker.instrumentation");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_LOCAL_DIR_MINSPACEKILL, "mapred.local.dir.minspacekill");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_LOCAL_DIR_MINSPACESTART, "mapred.local.dir.minspacestart");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_MAP_TASKS_MAXIMUM, "mapred.tasktracker.map.tasks.maximum");
    // The static resolutions key is grouped with the tasktracker keys, but its property name
    // carries the hadoop.net. prefix.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_NET_STATIC_RESOLUTIONS, "hadoop.net.static.resolutions");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_REDUCE_TASKS_MAXIMUM, "mapred.tasktracker.reduce.tasks.maximum");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_REPORT_ADDRESS, "mapred.task.tracker.report.address");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_RESOURCECALCULATORPLUGIN, "mapred.tasktracker.memorycalculatorplugin");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_TASKCONTROLLER, "mapred.task.tracker.task-controller");
    // The task attempt id maps to mapred.task.id, while the task id key further down maps to
    // mapred.tip.id. The two names are not parallel, so neither can be built from the other.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_ATTEMPT_ID, "mapred.task.id");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_DEBUGOUT_LINES, "mapred.debug.out.lines");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_FILES_PRESERVE_FAILEDTASKS, "keep.failed.task.files");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_FILES_PRESERVE_FILEPATTERN, "keep.task.files.pattern");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_ID, "mapred.tip.id");
    // Sort factor and sort buffer size use io.sort.* names, like the spill percent key in the map
    // section.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_IO_SORT_FACTOR, "io.sort.factor");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_IO_SORT_MB, "io.sort.mb");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_ISMAP, "mapred.task.is.map");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_MERGE_PROGRESS_RECORDS, "mapred.merge.recordsBeforeProgress");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_OUTPUT_DIR, "mapred.work.output.dir");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PARTITION, "mapred.task.partition");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_ENABLED, "mapred.task.profile");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_MAPS, "mapred.task.profile.maps");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_PARAMS, "mapred.task.profile.params");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_REDUCES, "mapred.task.profile.reduces");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_SKIP_START_ATTEMPTS, "mapred.skip.attempts.to.start.skipping");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_TIMEOUT, "mapred.task.timeout");
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_TMP_DIR, "mapred.child.tmp");
    // The last registration. The constructor ends here, and nothing else in the class changes
    // these mappings later.
    addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_USERLOG_LIMIT_KB, "mapred.userlog.limit.kb");
  }
}
