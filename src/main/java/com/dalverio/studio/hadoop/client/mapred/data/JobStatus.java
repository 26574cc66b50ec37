/*
 * Holds a read-only snapshot of a remote MapReduce job's status and converts it to and from the
 * wire through four Serializer instances, each a different field layout for the same remote class
 * name. A serializer's read builds a fresh JobStatus and fills its private fields in stream order,
 * and its write emits the same fields in the same order, so the two halves of each serializer must
 * be changed together. Fields a layout does not carry keep their initial values after read.
 * Callers see the result only through the getters and toString.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.awt.Color;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class JobStatus {

    /**
     * Remote class name returned by all four serializers, so the layouts differ in which fields
     * they carry, not in the class they name.
     */
    private static final String CLASS_NAME = "org.apache.hadoop.mapred.JobStatus";

    /**
     * Run state with its integer wire code, whether it ends the job, and a display color; each
     * code equals the constant's position in declaration order, which the fast path in forConstant
     * relies on.
     */
    public static enum JobRunState {

        /**
         * Only SUCCEEDED, FAILED and KILLED are marked completed; UNKNOWN, FAILED and KILLED share
         * red.
         */
        UNKNOWN(0, false, Color.RED), RUNNING(1, false, Color.YELLOW), 
        SUCCEEDED(2, true, Color.GREEN), FAILED(3, true, Color.RED), 
        PREP(4, false, Color.ORANGE), KILLED(5, true, Color.RED);

        private final int constant;
        private final boolean completed;
        private final Color color;

        private JobRunState(int constant, boolean completed, Color color) {
            this.constant = constant;
            this.completed = completed;
            this.color = color;
        }

        public boolean isCompleted() {
            return completed;
        }

        public int getConstant() {
            return constant;
        }

        public Color getColor() {
            return color;
        }

        /**
         * Maps a wire code to a state, falling back to UNKNOWN for any code no constant carries.
         * For example, 3 indexes values()[3], which is FAILED with constant 3, so it returns at
         * once; 9 or -1 throws an index exception, which is swallowed, then the scan finds nothing
         * and UNKNOWN comes back.
         */
        public static JobRunState forConstant(int i) {

            try {
                // Tries the code as an array index first; the check below rejects a hit whose
                // constant differs from its position.
                JobRunState s = values()[i];
                if (s.getConstant() == i) {
                    return s;
                }
            } catch (IndexOutOfBoundsException e) {
            }
            // Linear scan covers a code whose constant does not sit at that position.
            for (JobRunState s : values()) {
                if (s.getConstant() == i) {
                    return s;
                }
            }
            return UNKNOWN;

        }

    }
    /**
     * Shortest layout: id, map and reduce progress, run state code, start time and user, with no
     * setup or cleanup progress, priority, scheduling info, ACLs or failure info.
     */
    public static final Serializer<JobStatus> SERIALIZER_V18 = new Serializer<JobStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, JobStatus t) throws IOException {
            proto.write(out, JobID.class, t.jobid);
            out.writeFloat(t.mapProgress);
            out.writeFloat(t.reduceProgress);
            // KILLED is written as FAILED here, so a killed job read back through this serializer
            // comes out FAILED; runState must be non-null or getConstant fails.
            JobRunState s = t.runState;
            if (s == JobRunState.KILLED) {
                s = JobRunState.FAILED;
            }
            out.writeInt(s.getConstant());
            out.writeLong(t.startTime);

            out.writeText(t.user);
        }

        public JobStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            // Fields absent from this layout keep their initializers: setup and cleanup progress
            // 0, priority null, schedulingInfo "NA", an empty ACL map and null failureInfo.
            JobStatus t = new JobStatus();
            t.jobid = proto.read(in, JobID.class);
            t.mapProgress = in.readFloat();
            t.reduceProgress = in.readFloat();
            t.runState = JobRunState.forConstant(in.readInt());
            t.startTime = in.readLong();
            // User text passes through SharedObject.getNullable here, unlike the two ACL layouts,
            // which store the read text as is.
            t.user = SharedObject.getNullable(in.readText());
            return t;
        }

        public String getRemoteClassName() {
            return CLASS_NAME;
        }

        public Class getLocalClass() {
            return JobStatus.class;
        }
    };
    /**
     * Adds setup progress before map progress and cleanup progress after reduce progress, then
     * priority and scheduling info after the user; KILLED keeps its own code 5 in this layout.
     */
    public static final Serializer<JobStatus> SERIALIZER_V19_V21 = new Serializer<JobStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, JobStatus t) throws IOException {            
            proto.write(out, JobID.class, t.jobid);
            out.writeFloat(t.setupProgress);            
            out.writeFloat(t.mapProgress);
            out.writeFloat(t.reduceProgress);            
            out.writeFloat(t.cleanupProgress);            
            out.writeInt(t.runState.getConstant());
            out.writeLong(t.startTime);
            out.writeText(t.user);
            out.writeEnum(t.priority);
            out.writeText(t.schedulingInfo);
        }

        public JobStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            JobStatus t = new JobStatus();
            t.jobid = proto.read(in, JobID.class);
            t.setupProgress = in.readFloat();            
            t.mapProgress = in.readFloat();
            t.reduceProgress = in.readFloat();
            t.cleanupProgress = in.readFloat();            
            t.runState = JobRunState.forConstant(in.readInt());
            t.startTime = in.readLong();
            t.user = SharedObject.getNullable(in.readText());
            t.priority = in.readEnum(JobPriority.class);
            t.schedulingInfo = SharedObject.getNullable(in.readText());            
            return t;
        }

        public String getRemoteClassName() {
            return CLASS_NAME;
        }

        public Class getLocalClass() {
            return JobStatus.class;
        }
    };    
    /**
     * Extends the previous layout with a count followed by that many JobACL and AccessControlList
     * pairs.
     */
    public static final Serializer<JobStatus> SERIALIZER_CDH3B3 = new Serializer<JobStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, JobStatus t) throws IOException {            
            proto.write(out, JobID.class, t.jobid);
            out.writeFloat(t.setupProgress);            
            out.writeFloat(t.mapProgress);
            out.writeFloat(t.reduceProgress);            
            out.writeFloat(t.cleanupProgress);            
            out.writeInt(t.runState.getConstant());
            out.writeLong(t.startTime);
            out.writeText(t.user);
            out.writeEnum(t.priority);
            out.writeText(t.schedulingInfo);     
            // The count is the map size, and an EnumMap iterates keys in the enum's declaration
            // order, so the pairs come out in that order.
            out.writeInt(t.jobACLs.size());
            for(Map.Entry<JobACL,AccessControlList> entry :t.jobACLs.entrySet()){
                proto.write(out, JobACL.class, entry.getKey());
                proto.write(out, AccessControlList.class, entry.getValue());
            }
        }

        public JobStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            JobStatus t = new JobStatus();
            t.jobid = proto.read(in, JobID.class);
            t.setupProgress = in.readFloat();            
            t.mapProgress = in.readFloat();
            t.reduceProgress = in.readFloat();
            t.cleanupProgress = in.readFloat();            
            t.runState = JobRunState.forConstant(in.readInt());
            t.startTime = in.readLong();
            // User and scheduling info are stored exactly as read, with no getNullable step.
            t.user = in.readText();
            t.priority = in.readEnum(JobPriority.class);
            t.schedulingInfo = in.readText();            
            // A zero or negative count skips the loop and leaves the map empty; a repeated key
            // overwrites the earlier entry, so the last pair wins.
            int size = in.readInt();
            for(int i = 0; i < size; i++) {
                JobACL jobACL = proto.read(in, JobACL.class);
                AccessControlList acl = proto.read(in, AccessControlList.class);
                t.jobACLs.put(jobACL, acl);
            }
            return t;
        }

        public String getRemoteClassName() {
            return CLASS_NAME;
        }

        public Class getLocalClass() {
            return JobStatus.class;
        }
    };    
    /**
     * Same as the ACL layout with one more text field, failure info, after the pairs.
     */
    public static final Serializer<JobStatus> SERIALIZER_CDH3B4 = new Serializer<JobStatus>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, JobStatus t) throws IOException {            
            proto.write(out, JobID.class, t.jobid);
            out.writeFloat(t.setupProgress);            
            out.writeFloat(t.mapProgress);
            out.writeFloat(t.reduceProgress);            
            out.writeFloat(t.cleanupProgress);            
            out.writeInt(t.runState.getConstant());
            out.writeLong(t.startTime);
            out.writeText(t.user);
            out.writeEnum(t.priority);
            out.writeText(t.schedulingInfo);     
            out.writeInt(t.jobACLs.size());
            for(Map.Entry<JobACL,AccessControlList> entry :t.jobACLs.entrySet()){
                proto.write(out, JobACL.class, entry.getKey());
                proto.write(out, AccessControlList.class, entry.getValue());
            }
            // failureInfo comes last, so every field before it lines up with the ACL-only layout.
            out.writeText(t.failureInfo);
        }

        public JobStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            JobStatus t = new JobStatus();
            t.jobid = proto.read(in, JobID.class);
            t.setupProgress = in.readFloat();            
            t.mapProgress = in.readFloat();
            t.reduceProgress = in.readFloat();
            t.cleanupProgress = in.readFloat();            
            t.runState = JobRunState.forConstant(in.readInt());
            t.startTime = in.readLong();
            t.user = in.readText();
            t.priority = in.readEnum(JobPriority.class);
            t.schedulingInfo = in.readText();            
            int size = in.readInt();
            for(int i = 0; i < size; i++) {
                JobACL jobACL = proto.read(in, JobACL.class);
                AccessControlList acl = proto.read(in, AccessControlList.class);
                t.jobACLs.put(jobACL, acl);
            }
            t.failureInfo = in.readText();
            return t;
        }

        public String getRemoteClassName() {
            return CLASS_NAME;
        }

        public Class getLocalClass() {
            return JobStatus.class;
        }
    };    
    /**
     * These fields are set only by the serializers' read methods; there are no setters.
     */
    private JobID jobid;
    private float mapProgress;
    private float reduceProgress;
    private float cleanupProgress;
    private float setupProgress;
    private JobRunState runState;
    private long startTime;
    private String user;
    private JobPriority priority;
    /**
     * Kept when a layout carries no scheduling info.
     */
    private String schedulingInfo = "NA";
    /**
     * EnumMap requires JobACL to be an enum type and rejects null keys; reads add to this instance
     * rather than replacing it.
     */
    private Map<JobACL, AccessControlList> jobACLs = new EnumMap<JobACL, AccessControlList>(JobACL.class);
    private String failureInfo;
    
    /**
     * Get the job identifier.
     * 
     * @return the job id
     */
    public JobID getJobID() {
        return jobid;
    }

    /**
     * @return Percentage of progress in maps
     */
    public float getMapProgress() {
        return mapProgress;
    }

    /**
     * @return Percentage of progress in reduce
     */
    public float getReduceProgress() {
        return reduceProgress;
    }
  
    /**
     * @return Percentage of progress in cleanup
     */
    public float getCleanupProgress() {
        return cleanupProgress;
    }
    
    /**
     * @return Percentage of progress in setup
     */
    public float getSetupProgress() {
        return setupProgress;
    }

    /** 
     * @return running state of the job
     */
    public JobRunState getRunState() {
        return runState;
    }

    /**
     * Get the start time of the job.
     * 
     * @return start time of the job
     */
    public long getStartTime() {
        return startTime;
    } 

    /**
     * @return The username of the job
     */
    public String getUser() {
        return user;
    }

    /**
     * Return the priority of the job
     * @return job priority
     */
    public JobPriority getJobPriority() { 
        return priority; 
    }
    
    /**
     * Gets the scheduling information of the job.
     * @return scheduling information
     */
    public String getSchedulingInfo() {
        return schedulingInfo;
    }
    
    /**
     * Return the job acls of the job
     * @return job acl
     */
    public Map<JobACL, AccessControlList> getJobACLs() {
      // Returns the live map, not a copy, so changes by a caller show up in this status and in any
      // later write.
      return jobACLs;
    }
    
    /**
     * Gets any available info on the reason of failure of the job.
     * @return diagnostic information on why a job might have failed.
     */
    public String getFailureInfo() {
        return failureInfo;
    }
    
    /**
     * Builds one JobStatus.field=value line per field, each ending in a newline; the ACL map is
     * not printed, and null fields print as "null".
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("JobStatus.id=").append(getJobID()).append("\n");
        buf.append("JobStatus.setupProgress=").append(getSetupProgress()).append("\n");
        buf.append("JobStatus.mapProgress=").append(getMapProgress()).append("\n");
        buf.append("JobStatus.reduceProgress=").append(getReduceProgress()).append("\n");
        buf.append("JobStatus.cleanupProgress=").append(getCleanupProgress()).append("\n");
        buf.append("JobStatus.runState=").append(getRunState()).append("\n");
        buf.append("JobStatus.startTime=").append(getStartTime()).append("\n");
        buf.append("JobStatus.user=").append(getUser()).append("\n");
        buf.append("JobStatus.jobPriority=").append(getJobPriority()).append("\n");
        buf.append("JobStatus.schedulingInfo=").append(getSchedulingInfo()).append('\n');
        buf.append("JobStatus.failureInfo=").append(getFailureInfo()).append('\n');
        return buf.toString();
    }    
}
