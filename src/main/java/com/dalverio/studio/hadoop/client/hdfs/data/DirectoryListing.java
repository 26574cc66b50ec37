/*
 * Holds one batch of file statuses from a directory listing, plus a count of the entries still to
 * fetch. The serializer writes an int count, then each FileStatus through the protocol, then the
 * remaining count. read() undoes these steps in the same order.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DirectoryListing {

    public final static String REMOTE_CLASS_NAME = "org.apache.hadoop.hdfs.protocol.DirectoryListing";
    /**
     * Filled only by read(). write() takes its length, so the array must be non-null before
     * serializing.
     */
    private FileStatus partialListing[];
    private int remainingEntries;

    public FileStatus[] getPartialListing() {
        return partialListing;
    }

    public int getRemainingEntries() {
        return remainingEntries;
    }

    public static final Serializer<DirectoryListing> SERIALIZER_CDH3B3 = new Serializer<DirectoryListing>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, DirectoryListing t) throws IOException {
            out.writeInt(t.partialListing.length);
            for (FileStatus status : t.partialListing) {
                proto.write(out, FileStatus.class, status);
            }
            out.writeInt(t.remainingEntries);
        }

        public DirectoryListing read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            DirectoryListing ret = new DirectoryListing();
            // A negative count is rejected with an IOException before any entry is read. A count
            // of zero yields an empty array.
            int size = in.readInt();
            if (size < 0) {
                throw new IOException("Invalid directory listing size: " + size);
            }
            List<FileStatus> entries = new ArrayList<FileStatus>();
            for (int i = 0; i < size; i++) {
                // Each entry is decoded by the protocol for FileStatus.class, so the entry layout
                // is whichever FileStatus serializer the protocol resolves.
                entries.add(proto.read(in, FileStatus.class));
            }
            ret.partialListing = entries.toArray(new FileStatus[entries.size()]);
            ret.remainingEntries = in.readInt();
            return ret;
        }

        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        public Class getLocalClass() {
            return DirectoryListing.class;
        }
    };
}
