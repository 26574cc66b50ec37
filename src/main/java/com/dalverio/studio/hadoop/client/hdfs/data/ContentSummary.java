/*
 * Reports totals for a directory tree (length, file and directory counts, quota and space use) as
 * fixed sequences of longs. The two serializers report the same remote class name but use
 * different layouts: the newer carries six longs and the older only the first four. Nothing in the
 * stream tells the layouts apart, so the caller must choose the serializer that matches the peer.
 * The getters expose whatever the chosen serializer read.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class ContentSummary {

    /**
     * All six fields are set only by a serializer's read(); they stay at 0 otherwise.
     */
    private long length;
    private long fileCount;
    private long directoryCount;
    private long quota;
    private long spaceConsumed;
    private long spaceQuota;

    public long getDirectoryCount() {
        return directoryCount;
    }

    public long getFileCount() {
        return fileCount;
    }

    public long getLength() {
        return length;
    }

    public long getQuota() {
        return quota;
    }

    public long getSpaceConsumed() {
        return spaceConsumed;
    }

    public long getSpaceQuota() {
        return spaceQuota;
    }

    /**
     * Six longs in fixed order: length, fileCount, directoryCount, quota, spaceConsumed,
     * spaceQuota.
     */
    public static final Serializer<ContentSummary> SERIALIZER_V19_V20 =  new Serializer<ContentSummary>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, ContentSummary t) throws IOException {
            out.writeLong(t.length);
            out.writeLong(t.fileCount);
            out.writeLong(t.directoryCount);
            out.writeLong(t.quota);
            out.writeLong(t.spaceConsumed);
            out.writeLong(t.spaceQuota);
        }

        public ContentSummary read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            ContentSummary ret = new ContentSummary();
            ret.length = in.readLong();
            ret.fileCount = in.readLong();
            ret.directoryCount = in.readLong();
            ret.quota = in.readLong();
            ret.spaceConsumed = in.readLong();
            ret.spaceQuota = in.readLong();
            return ret;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.fs.ContentSummary";
        }

        public Class getLocalClass() {
            return ContentSummary.class;
        }
    };

    /**
     * Writes only the first four longs, so spaceConsumed and spaceQuota are never sent. An
     * instance read with this serializer keeps both of them at 0.
     */
    public static final Serializer<ContentSummary> SERIALIZER_V18 =  new Serializer<ContentSummary>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, ContentSummary t) throws IOException {
            out.writeLong(t.length);
            out.writeLong(t.fileCount);
            out.writeLong(t.directoryCount);
            out.writeLong(t.quota);
        }

        public ContentSummary read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            ContentSummary ret = new ContentSummary();
            ret.length = in.readLong();
            ret.fileCount = in.readLong();
            ret.directoryCount = in.readLong();
            ret.quota = in.readLong();
            return ret;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.fs.ContentSummary";
        }

        public Class getLocalClass() {
            return ContentSummary.class;
        }
    };
}
