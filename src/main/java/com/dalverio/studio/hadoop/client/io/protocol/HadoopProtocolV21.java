/*
 * Describes the wire dialect of HadoopProtocolV21 by making a fixed series of calls in its
 * constructor to methods that HadoopProtocol supplies. The constructor first picks the RPC header
 * helpers. It then pairs three local client interfaces with remote Java interface names, version
 * numbers and adapter classes, and pairs one socket-level interface with its adapter. Next it maps
 * three remote exception class names onto local exception types and hands over seven serializers.
 * Last, it binds 205 HadoopConfigurationKey constants to literal property name strings. The class
 * has no fields, so whatever these calls set up is held by the base class.
 */
package com.dalverio.studio.hadoop.client.io.protocol;

import com.dalverio.studio.hadoop.client.common.data.AccessControlException;
import com.dalverio.studio.hadoop.client.common.data.EnumSetWritable;
import com.dalverio.studio.hadoop.client.common.data.NullWritable;
import com.dalverio.studio.hadoop.client.common.data.ObjectWritable;
import com.dalverio.studio.hadoop.client.common.data.UnixUserGroupInformation;
import com.dalverio.studio.hadoop.client.common.data.UserGroupInformation;
import com.dalverio.studio.hadoop.client.common.data.Writable;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.hdfs.data.NotReplicatedYetException;
import com.dalverio.studio.hadoop.client.hdfs.data.QuotaExceededException;
import com.dalverio.studio.hadoop.client.hdfs.protocol.ClientDatanodeProtocolV04Adapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.ClientProtocolV48Adapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.DataTransferProtocolV16Adapter;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDataProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientDatanodeProtocol;
import com.dalverio.studio.hadoop.client.hdfs.protocol.HdfsClientProtocol;
import com.dalverio.studio.hadoop.client.io.rpc.RPCHelpers;
import com.dalverio.studio.hadoop.client.mapred.data.FsServerDefaults;
import com.dalverio.studio.hadoop.client.mapred.protocol.ClientProtocolV28Adapter;
import com.dalverio.studio.hadoop.client.mapred.protocol.JobSubmissionProtocol;

/**
 * Declares no fields and no methods of its own, so the constructor is its only member. An instance
 * is fully described once construction returns, and any behaviour beyond that setup comes from
 * HadoopProtocol.
 */
public class HadoopProtocolV21 extends HadoopProtocol {
    
    /**
     * The id argument goes unchanged to the base constructor and is used nowhere else here. Every
     * other call in the body takes only constants and class literals, so two instances built with
     * different ids get identical arguments for interfaces, exceptions, serializers and keys.
     */
    public HadoopProtocolV21(String id) {
        // Java requires the super call to come first, so the base object exists before any of the
        // add methods below are called on it.
        super(id);
        // Selects the HEADER_SER_21 helper constant from RPCHelpers, whose suffix matches the 21
        // in this class name. It is the first call after super, ahead of every add call in the
        // body.
        setHelpers(RPCHelpers.HEADER_SER_21);
        
        // Interfaces for Hadoop RPC
        addRPCInterface(JobSubmissionProtocol.class, 
                "org.apache.hadoop.mapreduce.protocol.ClientProtocol", 28L, ClientProtocolV28Adapter.class);
        // Each addRPCInterface call takes four things: the local interface client code works with,
        // the fully qualified name of the matching Hadoop server interface as a string, a version
        // number as a long, and an adapter class. In all three calls the number equals the one in
        // the adapter's class name: 28 for ClientProtocolV28Adapter above, 48 for
        // ClientProtocolV48Adapter here, and 4 for ClientDatanodeProtocolV04Adapter below.
        addRPCInterface(HdfsClientProtocol.class, 
                "org.apache.hadoop.hdfs.protocol.ClientProtocol", 48L, ClientProtocolV48Adapter.class);
        // The datanode adapter's name spells its version as V04 with a leading zero, while the
        // value passed is the plain long 4L. Two of the remote names end in ClientProtocol, one
        // under mapreduce.protocol and one under hdfs.protocol, so only the package part of the
        // string tells them apart. The raw interface added next takes just the local interface and
        // an adapter, with no remote name or version.
        addRPCInterface(HdfsClientDatanodeProtocol.class, 
                "org.apache.hadoop.hdfs.protocol.ClientDatanodeProtocol", 4L, ClientDatanodeProtocolV04Adapter.class);
                
        // Raw Interfaces for Hadoop Socket communication
        addRawInterface(HdfsClientDataProtocol.class, DataTransferProtocolV16Adapter.class);
                
        // Exceptions
        addException("org.apache.hadoop.hdfs.protocol.QuotaExceededException", QuotaExceededException.class);
        // The exception strings name classes in the server's packages, not in this client's. The
        // local types come from common.data and hdfs.data, while the remote names sit under
        // hdfs.protocol, hdfs.server.namenode and security. Hadoop RPC reports a failed call by
        // the server-side exception class name, which is the form these strings take.
        addException("org.apache.hadoop.hdfs.server.namenode.NotReplicatedYetException", NotReplicatedYetException.class);
        // AccessControlException is the only one of the three local exception types taken from the
        // common.data package rather than hdfs.data. Its remote name is also the only one outside
        // an HDFS package, under org.apache.hadoop.security.
        addException("org.apache.hadoop.security.AccessControlException", AccessControlException.class);
        
        // Hadoop Serializers
        addSerializer(Writable.SERIALIZER);
        // Seven serializers are passed in a fixed order, starting with the general Writable one
        // just above. Some are plain fields named SERIALIZER, while others are version-named
        // fields chosen for this dialect.
        addSerializer(ObjectWritable.SERIALIZER);
        addSerializer(NullWritable.SERIALIZER);
        // EnumSetWritable offers a field named SERIALIZER_V21, and this class picks it, matching
        // the 21 in its own name.
        addSerializer(EnumSetWritable.SERIALIZER_V21);
        // UserGroupInformation contributes its plain SERIALIZER field, while the Unix variant on
        // the next line comes through a version-named field.
        addSerializer(UserGroupInformation.SERIALIZER);
        // The field chosen for UnixUserGroupInformation carries V18_V19_V20 in its name rather
        // than V21. No V21-named field of that class is referenced here, so this dialect uses the
        // same static field that the name ties to the earlier versions.
        addSerializer(UnixUserGroupInformation.SERIALIZER_V18_V19_V20);
        // FsServerDefaults, like EnumSetWritable, is passed its SERIALIZER_V21 field. These two
        // are the only serializer choices in the list named for version 21, and this is the last
        // serializer before the key mapping begins.
        addSerializer(FsServerDefaults.SERIALIZER_V21);
        
        // Configuration Key Mapping
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_COMPLETION_POLLINTERVAL, "mapreduce.client.completion.pollinterval");
        // Each addConfigurationKey call pairs one HadoopConfigurationKey constant with one literal
        // property name, so the string passed is exactly what is written here, including case,
        // dots and hyphens. The calls run in blocks by prefix: client, cluster, fieldsel, input,
        // jobcontrol, jobtracker, job, join, mapper, map, output, partition, pipes, reduce,
        // tasktracker and task.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_GENERICOPTIONSPARSER_USED, "mapreduce.client.genericoptionsparser.used");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_OUTPUT_FILTER, "mapreduce.client.output.filter");
        // The client block holds two separate poll intervals, one for job completion and one for
        // the progress monitor, each under its own name.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_PROGRESSMONITOR_POLLINTERVAL, "mapreduce.client.progressmonitor.pollinterval");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLIENT_SUBMIT_FILE_REPLICATION, "mapreduce.client.submit.file.replication");
        // The cluster block covers local and temp directories, the map and reduce memory sizes
        // whose names end in .mb, and the permissions supergroup.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_LOCAL_DIR, "mapreduce.cluster.local.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_MAPMEMORY_MB, "mapreduce.cluster.mapmemory.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_PERMISSIONS_SUPERGROUP, "mapreduce.cluster.permissions.supergroup");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_REDUCEMEMORY_MB, "mapreduce.cluster.reducememory.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_CLUSTER_TEMP_DIR, "mapreduce.cluster.temp.dir");
        // Field selection keys: a data field separator, then key and value field specs for map
        // output and for reduce output.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_FIELDSEL_DATA_FIELD_SEPARATOR, "mapreduce.fieldsel.data.field.separator");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_FIELDSEL_MAP_OUTPUT_KEY_VALUE_FIELDS_SPEC, "mapreduce.fieldsel.map.output.key.value.fields.spec");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_FIELDSEL_REDUCE_OUTPUT_KEY_VALUE_FIELDS_SPEC, "mapreduce.fieldsel.reduce.output.key.value.fields.spec");
        // The input block starts with the input directory and split size bounds. There is a max
        // and a min, plus minimums per node and per rack, all under
        // mapreduce.input.fileinputformat.split.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_INPUTDIR, "mapreduce.input.fileinputformat.inputdir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MAXSIZE, "mapreduce.input.fileinputformat.split.maxsize");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE, "mapreduce.input.fileinputformat.split.minsize");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE_PER_NODE, "mapreduce.input.fileinputformat.split.minsize.per.node");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_FILEINPUTFORMAT_SPLIT_MINSIZE_PER_RACK, "mapreduce.input.fileinputformat.split.minsize.per.rack");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_KEYVALUELINERECORDREADER_KEY_VALUE_SEPARATOR, "mapreduce.input.keyvaluelinerecordreader.key.value.separator");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_LINEINPUTFORMAT_LINESPERMAP, "mapreduce.input.lineinputformat.linespermap");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_LINERECORDREADER_LINE_MAXLENGTH, "mapreduce.input.linerecordreader.line.maxlength");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_MULTIPLEINPUTS_DIR_FORMATS, "mapreduce.input.multipleinputs.dir.formats");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_MULTIPLEINPUTS_DIR_MAPPERS, "mapreduce.input.multipleinputs.dir.mappers");
        // The name pathFilter is written in camel case, unlike the all-lowercase strings around
        // it. The constant MAPREDUCE_INPUT_PATHFILTER_CLASS does not show this, so the string, not
        // the constant, fixes the spelling.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_PATHFILTER_CLASS, "mapreduce.input.pathFilter.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_CLASS, "mapreduce.input.sequencefileinputfilter.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_FREQUENCY, "mapreduce.input.sequencefileinputfilter.frequency");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_INPUT_SEQUENCEFILEINPUTFILTER_REGEX, "mapreduce.input.sequencefileinputfilter.regex");
        // The jobcontrol prefix has this single key.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBCONTROL_CREATEDIR_IFNOTEXIST, "mapreduce.jobcontrol.createdir.ifnotexist");
        // The jobtracker block runs from here through the tasktracker maxblacklists entry: 27 keys
        // sharing the mapreduce.jobtracker prefix, the longest such run in the list.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_ADDRESS, "mapreduce.jobtracker.address");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_BLACKLIST_AVERAGE_THRESHOLD, "mapreduce.jobtracker.blacklist.average.threshold");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_EXPIRE_TRACKERS_INTERVAL, "mapreduce.jobtracker.expire.trackers.interval");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HANDLER_COUNT, "mapreduce.jobtracker.handler.count");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HEARTBEATS_IN_SECOND, "mapreduce.jobtracker.heartbeats.in.second");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HOSTS_EXCLUDE_FILENAME, "mapreduce.jobtracker.hosts.exclude.filename");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HOSTS_FILENAME, "mapreduce.jobtracker.hosts.filename");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_HTTP_ADDRESS, "mapreduce.jobtracker.http.address");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_INSTRUMENTATION, "mapreduce.jobtracker.instrumentation");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_BLOCK_SIZE, "mapreduce.jobtracker.jobhistory.block.size");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_LOCATION, "mapreduce.jobtracker.jobhistory.location");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBHISTORY_LRU_CACHE_SIZE, "mapreduce.jobtracker.jobhistory.lru.cache.size");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_JOBINIT_THREADS, "mapreduce.jobtracker.jobinit.threads");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXMAPMEMORY_MB, "mapreduce.jobtracker.maxmapmemory.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXREDUCEMEMORY_MB, "mapreduce.jobtracker.maxreducememory.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_MAXTASKS_PERJOB, "mapreduce.jobtracker.maxtasks.perjob");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_ACTIVE, "mapreduce.jobtracker.persist.jobstatus.active");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_DIR, "mapreduce.jobtracker.persist.jobstatus.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_PERSIST_JOBSTATUS_HOURS, "mapreduce.jobtracker.persist.jobstatus.hours");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RESTART_RECOVER, "mapreduce.jobtracker.restart.recover");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RETIREDJOBS_CACHE_SIZE, "mapreduce.jobtracker.retiredjobs.cache.size");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_RETIREJOBS, "mapreduce.jobtracker.retirejobs");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_SYSTEM_DIR, "mapreduce.jobtracker.system.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKCACHE_LEVELS, "mapreduce.jobtracker.taskcache.levels");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKSCHEDULER, "mapreduce.jobtracker.taskscheduler");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKSCHEDULER_TASKALLOC_CAPACITYPAD, "mapreduce.jobtracker.taskscheduler.taskalloc.capacitypad");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOBTRACKER_TASKTRACKER_MAXBLACKLISTS, "mapreduce.jobtracker.tasktracker.maxblacklists");
        // Keys under mapreduce.job. describe a single submitted job. They cover distributed cache
        // archives and files with their timestamps, classpath entries, the job's classes, its
        // name, queue and priority, and user settings.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES, "mapreduce.job.cache.archives");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_ARCHIVES_TIMESTAMPS, "mapreduce.job.cache.archives.timestamps");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES, "mapreduce.job.cache.files");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_FILES_TIMESTAMPS, "mapreduce.job.cache.files.timestamps");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_LOCAL_ARCHIVES, "mapreduce.job.cache.local.archives");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_LOCAL_FILES, "mapreduce.job.cache.local.files");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CACHE_SYMLINK_CREATE, "mapreduce.job.cache.symlink.create");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CLASSPATH_ARCHIVES, "mapreduce.job.classpath.archives");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_CLASSPATH_FILES, "mapreduce.job.classpath.files");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_COMBINE_CLASS, "mapreduce.job.combine.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_COMMITTER_SETUP_CLEANUP_NEEDED, "mapreduce.job.committer.setup.cleanup.needed");
        // The three end-notification names keep a hyphen inside a dotted segment, while the
        // matching constants spell it END_NOTIFICATION with an underscore.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_RETRY_ATTEMPTS, "mapreduce.job.end-notification.retry.attempts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_RETRY_INTERVAL, "mapreduce.job.end-notification.retry.interval");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_END_NOTIFICATION_URL, "mapreduce.job.end-notification.url");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_ID, "mapreduce.job.id");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_INPUTFORMAT_CLASS, "mapreduce.job.inputformat.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_JAR, "mapreduce.job.jar");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_JVM_NUMTASKS, "mapreduce.job.jvm.numtasks");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_LOCAL_DIR, "mapreduce.job.local.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_MAPS, "mapreduce.job.maps");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_MAP_CLASS, "mapreduce.job.map.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_MAXTASKFAILURES_PER_TRACKER, "mapreduce.job.maxtaskfailures.per.tracker");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_NAME, "mapreduce.job.name");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUTFORMAT_CLASS, "mapreduce.job.outputformat.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_GROUP_COMPARATOR_CLASS, "mapreduce.job.output.group.comparator.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_CLASS, "mapreduce.job.output.key.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_COMPARATOR_CLASS, "mapreduce.job.output.key.comparator.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_VALUE_CLASS, "mapreduce.job.output.value.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_PARTITIONER_CLASS, "mapreduce.job.partitioner.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_PRIORITY, "mapreduce.job.priority");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_QUEUENAME, "mapreduce.job.queuename");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCES, "mapreduce.job.reduces");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_CLASS, "mapreduce.job.reduce.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_REDUCE_SLOWSTART_COMPLETEDMAPS, "mapreduce.job.reduce.slowstart.completedmaps");
        // MAPREDUCE_MAP_RUNNER_CLASS maps to a name that starts with mapred. rather than
        // mapreduce. It is the only string in the list with that prefix, and it sits among the
        // mapreduce.job. entries even though its name does not share their prefix.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_RUNNER_CLASS, "mapred.map.runner.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SKIPRECORDS, "mapreduce.job.skiprecords");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SKIP_OUTDIR, "mapreduce.job.skip.outdir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_SPECULATIVE_SPECULATIVECAP, "mapreduce.job.speculative.speculativecap");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USERHISTORYLOCATION, "mapreduce.job.userhistorylocation");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USERLOG_RETAIN_HOURS, "mapreduce.job.userlog.retain.hours");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USER_NAME, "mapreduce.job.user.name");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_USER_GROUP, "mapreduce.job.user.group");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOB_WORKING_DIR, "mapreduce.job.working.dir");
        // The join keys hold a join expression and a key comparator, and the two mapper keys after
        // them hold a regex and a regex group.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOIN_EXPR, "mapreduce.join.expr");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_JOIN_KEYCOMPARATOR, "mapreduce.join.keycomparator");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAPPER_REGEX, "mapreduce.mapper.regex");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAPPER_REGEXMAPPER_GROUP, "mapreduce.mapper.regexmapper.group");
        // The map block covers combine spills, debug script, environment, failure percent, input
        // file position and length, JVM options, log level, attempts, memory, output compression
        // and classes, skipping, spill percent, speculation and ulimit.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_COMBINE_MINSPILLS, "mapreduce.map.combine.minspills");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_DEBUG_SCRIPT, "mapreduce.map.debug.script");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_ENV, "mapreduce.map.env");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_FAILURES_MAXPERCENT, "mapreduce.map.failures.maxpercent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_FILE, "mapreduce.map.input.file");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_LENGTH, "mapreduce.map.input.length");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_INPUT_START, "mapreduce.map.input.start");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_JAVA_OPTS, "mapreduce.map.java.opts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_LOG_LEVEL, "mapreduce.map.log.level");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_MAXATTEMPTS, "mapreduce.map.maxattempts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_MEMORY_MB, "mapreduce.map.memory.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS, "mapreduce.map.output.compress");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_COMPRESS_CODEC, "mapreduce.map.output.compress.codec");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_CLASS, "mapreduce.map.output.key.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_KEY_FIELD_SEPARATOR, "mapreduce.map.output.key.field.separator");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_OUTPUT_VALUE_CLASS, "mapreduce.map.output.value.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SKIP_MAXRECORDS, "mapreduce.map.skip.maxrecords");
        // The string proc-count.auto-incr keeps both of its hyphens, while the constant spells
        // each as an underscore. The reduce entry of the same form further down follows the same
        // pattern.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SKIP_PROC_COUNT_AUTO_INCR, "mapreduce.map.skip.proc-count.auto-incr");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SORT_SPILL_PERCENT, "mapreduce.map.sort.spill.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_SPECULATIVE, "mapreduce.map.speculative");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_MAP_ULIMIT, "mapreduce.map.ulimit");
        // The output block covers file output compression with its codec and type, the output
        // directory, the lazy output format, sequence binary key and value classes, and the text
        // output separator.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS, "mapreduce.output.fileoutputformat.compress");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS_CODEC, "mapreduce.output.fileoutputformat.compress.codec");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_COMPRESS_TYPE, "mapreduce.output.fileoutputformat.compress.type");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_OUTPUTDIR, "mapreduce.output.fileoutputformat.outputdir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_LAZYOUTPUTFORMAT_OUTPUTFORMAT, "mapreduce.output.lazyoutputformat.outputformat");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_SEQBINARYOUTPUTFORMAT_KEY_CLASS, "mapreduce.output.seqbinaryoutputformat.key.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_SEQBINARYOUTPUTFORMAT_VALUE_CLASS, "mapreduce.output.seqbinaryoutputformat.value.class");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_OUTPUT_TEXTOUTPUTFORMAT_SEPARATOR, "mapreduce.output.textoutputformat.separator");
        // The binary partitioner takes separate left and right offset keys, followed by option
        // strings for the key comparator and the key partitioner.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_BINARYPARTITIONER_LEFT_OFFSET, "mapreduce.partition.binarypartitioner.left.offset");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_BINARYPARTITIONER_RIGHT_OFFSET, "mapreduce.partition.binarypartitioner.right.offset");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_KEYCOMPARATOR_OPTIONS, "mapreduce.partition.keycomparator.options");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PARTITION_KEYPARTITIONER_OPTIONS, "mapreduce.partition.keypartitioner.options");
        // The pipes block covers the command file, the executable and its interpreter, input
        // format, the four isjava flags for mapper, record reader, record writer and reducer, and
        // the partitioner.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_COMMANDFILE_PRESERVE, "mapreduce.pipes.commandfile.preserve");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_EXECUTABLE, "mapreduce.pipes.executable");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_EXECUTABLE_INTERPRETOR, "mapreduce.pipes.executable.interpretor");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_INPUTFORMAT, "mapreduce.pipes.inputformat");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVAMAPPER, "mapreduce.pipes.isjavamapper");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVARECORDREADER, "mapreduce.pipes.isjavarecordreader");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVARECORDWRITER, "mapreduce.pipes.isjavarecordwriter");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_ISJAVAREDUCER, "mapreduce.pipes.isjavareducer");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_PIPES_PARTITIONER, "mapreduce.pipes.partitioner");
        // The reduce block mirrors much of the map block, with debug script, env, failures, java
        // opts, log level, attempts, memory, skip and speculative settings. It adds buffer, merge
        // and shuffle tuning keys of its own.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_DEBUG_SCRIPT, "mapreduce.reduce.debug.script");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_ENV, "mapreduce.reduce.env");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_FAILURES_MAXPERCENT, "mapreduce.reduce.failures.maxpercent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_INPUT_BUFFER_PERCENT, "mapreduce.reduce.input.buffer.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_JAVA_OPTS, "mapreduce.reduce.java.opts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_LOG_LEVEL, "mapreduce.reduce.log.level");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MARKRESET_BUFFER_PERCENT, "mapreduce.reduce.markreset.buffer.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MAXATTEMPTS, "mapreduce.reduce.maxattempts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MEMORY_MB, "mapreduce.reduce.memory.mb");
        // In the reduce block, memory.mb measures in megabytes by its name, while this totalbytes
        // entry is the one that states bytes.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MEMORY_TOTALBYTES, "mapreduce.reduce.memory.totalbytes");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_MERGE_INMEM_THRESHOLD, "mapreduce.reduce.merge.inmem.threshold");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_CONNECT_TIMEOUT, "mapreduce.reduce.shuffle.connect.timeout");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_INPUT_BUFFER_PERCENT, "mapreduce.reduce.shuffle.input.buffer.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_MERGE_PERCENT, "mapreduce.reduce.shuffle.merge.percent");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_PARALLELCOPIES, "mapreduce.reduce.shuffle.parallelcopies");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SHUFFLE_READ_TIMEOUT, "mapreduce.reduce.shuffle.read.timeout");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SKIP_MAXGROUPS, "mapreduce.reduce.skip.maxgroups");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SKIP_PROC_COUNT_AUTO_INCR, "mapreduce.reduce.skip.proc-count.auto-incr");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_SPECULATIVE, "mapreduce.reduce.speculative");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_REDUCE_ULIMIT, "mapreduce.reduce.ulimit");
        // The tasktracker block runs for 22 keys, through the task controller entry. It covers
        // cache size, DNS settings, health checker script and timing, HTTP settings, local dir
        // space limits, task slot maximums and report address.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_CACHE_LOCAL_SIZE, "mapreduce.tasktracker.cache.local.size");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_CONTENTION_TRACKING, "mapreduce.tasktracker.contention.tracking");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_DNS_INTERFACE, "mapreduce.tasktracker.dns.interface");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_DNS_NAMESERVER, "mapreduce.tasktracker.dns.nameserver");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_EVENTS_BATCHSIZE, "mapreduce.tasktracker.events.batchsize");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_INTERVAL, "mapreduce.tasktracker.healthchecker.interval");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_ARGS, "mapreduce.tasktracker.healthchecker.script.args");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_PATH, "mapreduce.tasktracker.healthchecker.script.path");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HEALTHCHECKER_SCRIPT_TIMEOUT, "mapreduce.tasktracker.healthchecker.script.timeout");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HOST_NAME, "mapreduce.tasktracker.host.name");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HTTP_ADDRESS, "mapreduce.tasktracker.http.address");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_HTTP_THREADS, "mapreduce.tasktracker.http.threads");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_INDEXCACHE_MB, "mapreduce.tasktracker.indexcache.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_INSTRUMENTATION, "mapreduce.tasktracker.instrumentation");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_LOCAL_DIR_MINSPACEKILL, "mapreduce.tasktracker.local.dir.minspacekill");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_LOCAL_DIR_MINSPACESTART, "mapreduce.tasktracker.local.dir.minspacestart");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_MAP_TASKS_MAXIMUM, "mapreduce.tasktracker.map.tasks.maximum");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_NET_STATIC_RESOLUTIONS, "mapreduce.tasktracker.net.static.resolutions");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_REDUCE_TASKS_MAXIMUM, "mapreduce.tasktracker.reduce.tasks.maximum");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_REPORT_ADDRESS, "mapreduce.tasktracker.report.address");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_RESOURCECALCULATORPLUGIN, "mapreduce.tasktracker.resourcecalculatorplugin");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASKTRACKER_TASKCONTROLLER, "mapreduce.tasktracker.taskcontroller");
        // The task block is the last group, 19 keys under mapreduce.task. covering attempt and
        // task ids, sort settings, output and tmp dirs, profiling, skipping, the timeout and the
        // user log limit.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_ATTEMPT_ID, "mapreduce.task.attempt.id");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_DEBUGOUT_LINES, "mapreduce.task.debugout.lines");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_FILES_PRESERVE_FAILEDTASKS, "mapreduce.task.files.preserve.failedtasks");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_FILES_PRESERVE_FILEPATTERN, "mapreduce.task.files.preserve.filepattern");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_ID, "mapreduce.task.id");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_IO_SORT_FACTOR, "mapreduce.task.io.sort.factor");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_IO_SORT_MB, "mapreduce.task.io.sort.mb");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_ISMAP, "mapreduce.task.ismap");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_MERGE_PROGRESS_RECORDS, "mapreduce.task.merge.progress.records");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_OUTPUT_DIR, "mapreduce.task.output.dir");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PARTITION, "mapreduce.task.partition");
        // MAPREDUCE_TASK_PROFILE_ENABLED maps to plain mapreduce.task.profile, so the constant has
        // an extra word that the property name lacks. The maps, params and reduces entries that
        // follow extend that same prefix.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_ENABLED, "mapreduce.task.profile");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_MAPS, "mapreduce.task.profile.maps");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_PARAMS, "mapreduce.task.profile.params");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_PROFILE_REDUCES, "mapreduce.task.profile.reduces");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_SKIP_START_ATTEMPTS, "mapreduce.task.skip.start.attempts");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_TIMEOUT, "mapreduce.task.timeout");
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_TMP_DIR, "mapreduce.task.tmp.dir");
        // This is the last key in the mapping, and the constructor ends here. A
        // HadoopConfigurationKey constant that is not listed above gets no property name from this
        // class.
        addConfigurationKey(HadoopConfigurationKey.MAPREDUCE_TASK_USERLOG_LIMIT_KB, "mapreduce.task.userlog.limit.kb");
    }
}
