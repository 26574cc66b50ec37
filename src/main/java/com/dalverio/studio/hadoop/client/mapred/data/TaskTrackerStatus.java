package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@link TaskTrackerStatus} keeps
 * info on a TaskTracker.
 */
public class TaskTrackerStatus {

    /**
     * Name of the remote class this type stands for on the wire, reported by getRemoteClassName so
     * the protocol can pair that name with this local class.
     */
    public static final String REMOTE_CLASS_NAME = "org.apache.hadoop.mapred.TaskTrackerStatus";

    String trackerName;
    String host;
    int httpPort;
    int failures;
    List<MapredTaskStatus> taskReports;

    /**
     * Volatile so a value set by one thread is seen by readers in other threads. It is not part of
     * the serialized form, so a freshly read instance keeps the default 0.
     */
    volatile long lastSeen;
    private int maxMapTasks;
    private int maxReduceTasks;
    private TaskTrackerHealthStatus healthStatus;

    /**
     * Class representing a collection of resources on this tasktracker.
     */
    private ResourceStatus resStatus;
    
    /**
     * Get the current failure count for the task tracker
     * @return the number of failures
     */
    public int getFailures() {
        return failures;
    }

    /**
     * Set the failure count of the task tracker.
     * @param failures the number of failures
     */
    public void setFailures(int failures) {
        this.failures = failures;
    }

    /**
     * Gets the tasktracker's current health status.
     * @return the healthStatus
     */    
    public TaskTrackerHealthStatus getHealthStatus() {
        return healthStatus;
    }

    /**
     * Sets the tasktracker's health status.
     * @param healthStatus the status to set to
     */
    public void setHealthStatus(TaskTrackerHealthStatus healthStatus) {
        this.healthStatus = healthStatus;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public int getMaxMapTasks() {
        return maxMapTasks;
    }

    public void setMaxMapTasks(int maxMapTasks) {
        this.maxMapTasks = maxMapTasks;
    }

    public int getMaxReduceTasks() {
        return maxReduceTasks;
    }

    public void setMaxReduceTasks(int maxReduceTasks) {
        this.maxReduceTasks = maxReduceTasks;
    }
    
    /**
     * Get the resource status of the tracker.
     * @return the object that contains resource status.
     */
    public ResourceStatus getResStatus() {
        return resStatus;
    }

    /**
     * Set the resource status object.
     * @param resStatus The resource status to be set.
     */
    public void setResStatus(ResourceStatus resStatus) {
        this.resStatus = resStatus;
    }

	public List<MapredTaskStatus> getTaskReports() {
		return taskReports;
	}

	public void setTaskReports(List<MapredTaskStatus> taskReports) {
		this.taskReports = taskReports;
	}

	public String getTrackerName() {
		return trackerName;
	}

	public void setTrackerName(String trackerName) {
		this.trackerName = trackerName;
	}
	
	/**
	 * The write order here is the wire layout, and read must consume fields in exactly the same
	 * order. Adding, dropping or swapping a field on one side misaligns every field after it.
	 */
	public static final Serializer<TaskTrackerStatus> SERIALIZER_V20_GREENPLUM = new Serializer<TaskTrackerStatus>() {
		
        @Override
		public void write(HadoopProtocol proto, HadoopDataOutput out,
				TaskTrackerStatus t) throws IOException {
			out.writeText(t.trackerName);
			out.writeText(t.host);
			out.writeInt(t.httpPort);
			out.writeInt(t.failures);
			out.writeInt(t.maxMapTasks);
			out.writeInt(t.maxReduceTasks);
			// The nested resource status is written through the protocol rather than field by
			// field, so its own registered serializer decides the encoding. Read takes it back the
			// same way.
			proto.write(out, ResourceStatus.class, t.resStatus);
			// The report count goes before the reports so the reader knows how many to read. An
			// empty list writes 0 and nothing after it. A null list fails here with
			// NullPointerException.
			out.writeInt(t.taskReports.size());
			for (MapredTaskStatus taskStatus : t.taskReports) {
				MapredTaskStatus.writeTaskStatus(proto, out, taskStatus);
			}
			// Health status comes after all task reports, so the reader can only reach it once it
			// has consumed every report.
			proto.write(out, TaskTrackerHealthStatus.class, t.healthStatus);
		}
		
		@Override
		public TaskTrackerStatus read(HadoopProtocol proto, HadoopDataInput in)
				throws IOException {
			// Only the wire fields are filled in; lastSeen stays 0.
			TaskTrackerStatus t = new TaskTrackerStatus();
			t.trackerName = in.readText();
			t.host = in.readText();
			t.httpPort = in.readInt();
			t.failures = in.readInt();
			t.maxMapTasks = in.readInt();
			t.maxReduceTasks = in.readInt();
			t.resStatus = proto.read(in, ResourceStatus.class);
			// A negative count makes the ArrayList constructor below throw
			// IllegalArgumentException before any report is read.
			int taskReportCount = in.readInt();
			// Presized to the announced count, for example 3 reports give capacity 3 and three
			// readTaskStatus calls.
			t.taskReports = new ArrayList<MapredTaskStatus>(taskReportCount);
			for (int i = 0; i < taskReportCount; ++i) {
				t.taskReports.add(MapredTaskStatus.readTaskStatus(proto, in));
			}
			t.healthStatus = proto.read(in, TaskTrackerHealthStatus.class);
			return t;
		}
        
        @Override
        public String getRemoteClassName() {
        	return REMOTE_CLASS_NAME;
        }

        @Override
        public Class getLocalClass() {
        	return TaskTrackerStatus.class;
        }
    };

    /**
     * Class that represents the health status of  a TaskTracker.
     */
    public static class TaskTrackerHealthStatus {
        /**
         * The '$' form is the binary name Java gives a nested class, matching the remote nested
         * type.
         */
        public static final String REMOTE_CLASS_NAME = "org.apache.hadoop.mapred.TaskTrackerStatus$TaskTrackerHealthStatus";
        
        /**
         * Node's health status.
         */
        private boolean isNodeHealthy;

        /**
         * Report message given out by the tasktracker.
         */
        private String healthReport;

        /**
         * Timestamp when this information was reported by the tasktracker.
         */
        private long lastReported;

        /**
         * @return the healthReport
         */
        public String getHealthReport() {
            return healthReport;
        }

        /**
         * @param healthReport the healthReport to set
         */
        public void setHealthReport(String healthReport) {
            this.healthReport = healthReport;
        }

        /**
         * @return the isNodeHealthy
         */
        public boolean isIsNodeHealthy() {
            return isNodeHealthy;
        }

        /**
         * @param isNodeHealthy the isNodeHealthy to set
         */
        public void setIsNodeHealthy(boolean isNodeHealthy) {
            this.isNodeHealthy = isNodeHealthy;
        }

        /**
         * @return the lastReported
         */
        public long getLastReported() {
            return lastReported;
        }

        /**
         * @param lastReported the lastReported to set
         */
        public void setLastReported(long lastReported) {
            this.lastReported = lastReported;
        }
        
        /**
         * The wire layout is a boolean, a text and then a long. Read mirrors this order exactly.
         */
        public static final Serializer<TaskTrackerHealthStatus> SERIALIZER_V20_GREENPLUM = new Serializer<TaskTrackerHealthStatus>() {
    		
            @Override
    		public void write(HadoopProtocol proto, HadoopDataOutput out,
    				TaskTrackerHealthStatus t) throws IOException {
    			out.writeBoolean(t.isNodeHealthy);
    			out.writeText(t.healthReport);
    			out.writeLong(t.lastReported);
    		}
    		
    		@Override
    		public TaskTrackerHealthStatus read(HadoopProtocol proto,
    				HadoopDataInput in) throws IOException {
    			TaskTrackerHealthStatus ret = new TaskTrackerHealthStatus();
    			ret.isNodeHealthy = in.readBoolean();
    			ret.healthReport = in.readText();
    			ret.lastReported = in.readLong();
    			return ret;
    		}
    		
    		@Override
    		public String getRemoteClassName() {
    			return REMOTE_CLASS_NAME;
    		}
    		
    		@Override
    		public Class getLocalClass() {
    			return TaskTrackerHealthStatus.class;
    		}
        };
    }
    
    /**
     * Class representing
     * a collection of resources on this tasktracker.
     */
    public static class ResourceStatus {
        public static final String REMOTE_CLASS_NAME = "org.apache.hadoop.mapred.TaskTrackerStatus$ResourceStatus";
        
        private long totalVirtualMemory;
        private long totalPhysicalMemory;
        private long availableVirtualMemory;
        private long availablePhysicalMemory;
        private long mapSlotMemorySizeOnTT;
        private long reduceSlotMemorySizeOnTT;
        private long availableSpace;

        private int numProcessors;
        private long cumulativeCpuTime;
        private long cpuFrequency;
        private float cpuUsage;
        
        /**
         * @return The amount of physical memory that is available.
         */
		public long getAvailablePhysicalMemory() {
			return availablePhysicalMemory;
		}
		public void setAvailablePhysicalMemory(long availablePhysicalMemory) {
			this.availablePhysicalMemory = availablePhysicalMemory;
		}

		/**
		  * @return The amount of available disk space.
		  */
		public long getAvailableSpace() {
			return availableSpace;
		}
		public void setAvailableSpace(long availableSpace) {
			this.availableSpace = availableSpace;
		}
		
		/**
		 * @return The amount of virtual memory that is available.
		 */
		public long getAvailableVirtualMemory() {
			return availableVirtualMemory;
		}
		public void setAvailableVirtualMemory(long availableVirtualMemory) {
			this.availableVirtualMemory = availableVirtualMemory;
		}
		
        /**
         * Get the CPU frequency of this TaskTracker
         *
         * @return CPU frequency
         */
		public long getCpuFrequency() {
			return cpuFrequency;
		}
		public void setCpuFrequency(long cpuFrequency) {
			this.cpuFrequency = cpuFrequency;
		}
		
        /**
         * Get the overall CPU usage on this TaskTracker
         *
         * @return CPU usage
         */
		public float getCpuUsage() {
			return cpuUsage;
		}
		public void setCpuUsage(float cpuUsage) {
			this.cpuUsage = cpuUsage;
		}
		
        /**
         * Get the cumulative CPU time on this TaskTracker
         *
         * @return cumulative CPU time
         */
		public long getCumulativeCpuTime() {
			return cumulativeCpuTime;
		}
		public void setCumulativeCpuTime(long cumulativeCpuTime) {
			this.cumulativeCpuTime = cumulativeCpuTime;
		}
		
		/**
		 * @return Memory size of each map slot on this TT.
		 */
		public long getMapSlotMemorySizeOnTT() {
			return mapSlotMemorySizeOnTT;
		}
		public void setMapSlotMemorySizeOnTT(long mapSlotMemorySizeOnTT) {
			this.mapSlotMemorySizeOnTT = mapSlotMemorySizeOnTT;
		}
		
        /**
         * Find the number of processors available on this TaskTracker
         *
         * @return number of processors
         */
		public int getNumProcessors() {
			return numProcessors;
		}
		public void setNumProcessors(int numProcessors) {
			this.numProcessors = numProcessors;
		}
		
		/**
		 * @return Memory size of each reduce slot on this TT.
		 */
		public long getReduceSlotMemorySizeOnTT() {
			return reduceSlotMemorySizeOnTT;
		}
		public void setReduceSlotMemorySizeOnTT(long reduceSlotMemorySizeOnTT) {
			this.reduceSlotMemorySizeOnTT = reduceSlotMemorySizeOnTT;
		}
		
        /**
         * Get the total size of physical memory available
         * in the system
         *
         * @return total physical memory available
         */
		public long getTotalPhysicalMemory() {
			return totalPhysicalMemory;
		}
		public void setTotalPhysicalMemory(long totalPhysicalMemory) {
			this.totalPhysicalMemory = totalPhysicalMemory;
		}
		
        /**
         * Get the total size of virtual memory available
         * in the system
         *
         * @return total virtual memory available
         */
		public long getTotalVirtualMemory() {
			return totalVirtualMemory;
		}
		public void setTotalVirtualMemory(long totalVirtualMemory) {
			this.totalVirtualMemory = totalVirtualMemory;
		}
		
	    /**
	     * The wire order is not the field declaration order: cumulativeCpuTime and cpuFrequency
	     * come before numProcessors, and cpuUsage is last. Keep write and read in this order
	     * rather than in declaration order.
	     */
	    public static final Serializer<ResourceStatus> SERIALIZER_V20_GREENPLUM = new Serializer<ResourceStatus>() {
	    	
	        @Override
	        public void write(HadoopProtocol proto, HadoopDataOutput out, ResourceStatus t) throws IOException {
	            // Every memory and disk size uses writeVLong. Switching any one to writeLong would
	            // change the bytes the other side expects.
	            out.writeVLong(t.totalVirtualMemory);
	            out.writeVLong(t.totalPhysicalMemory);
	            out.writeVLong(t.availableVirtualMemory);
	            out.writeVLong(t.availablePhysicalMemory);
	            out.writeVLong(t.mapSlotMemorySizeOnTT);
	            out.writeVLong(t.reduceSlotMemorySizeOnTT);
	            out.writeVLong(t.availableSpace);
	            out.writeVLong(t.cumulativeCpuTime);
	            out.writeVLong(t.cpuFrequency);
	            // The processor count is the only int here and uses writeVInt, so read must use
	            // readVInt for it.
	            out.writeVInt(t.numProcessors);
	            // cpuUsage is written with writeFloat and read with readFloat.
	            out.writeFloat(t.cpuUsage);
	        }
	        
	        @Override
	        public ResourceStatus read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
	            ResourceStatus t = new ResourceStatus();
	            t.totalVirtualMemory = in.readVLong();
	            t.totalPhysicalMemory = in.readVLong();
	            t.availableVirtualMemory = in.readVLong();
	            t.availablePhysicalMemory = in.readVLong();
	            t.mapSlotMemorySizeOnTT = in.readVLong();
	            t.reduceSlotMemorySizeOnTT = in.readVLong();
	            t.availableSpace = in.readVLong();
	            t.cumulativeCpuTime = in.readVLong();
	            t.cpuFrequency = in.readVLong();
	            t.numProcessors = in.readVInt();
	            t.cpuUsage = in.readFloat();
	            return t;
	        }
	        
	        @Override
	        public String getRemoteClassName() {
	        	return REMOTE_CLASS_NAME;
	        }
	
	        @Override
	        public Class getLocalClass() {
	        	return ResourceStatus.class;
	        }
	    };
    }

}
