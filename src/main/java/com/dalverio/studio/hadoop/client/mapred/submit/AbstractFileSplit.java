/*
 * Holds one region of a file, with its start, its length and the hosts that hold the data. It also
 * writes that region into a split record and formats it for logs. Subclasses choose the Hadoop
 * class name and the init signature, and they may override the encoding.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.hdfs.HdfsUtils;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.rpc.RawInterfaceAdapter;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;

public abstract class AbstractFileSplit extends RawInterfaceAdapter implements FileSplit {

    private FileObject file;
    private long start;
    private long length;
    private String[] hosts;

    public AbstractFileSplit() {
        
    }

    /**
     * Rejects a null file or null hosts, because encodeTo dereferences the file and toString reads
     * hosts.length; start and length are stored without checks.
     */
    public void init(FileObject file, long start, long length, String[] hosts) {
        if (file == null) {
            throw new NullPointerException("file was null");
        }
        if (hosts == null) {
            throw new NullPointerException("hosts[] was null");
        }
        this.file = file;
        this.start = start;
        this.length = length;
        this.hosts = hosts;
    }

    public abstract String getClassName();

    public FileObject getFile() {
        return file;
    }

    public long getStart() {
        return start;
    }

    public long getLength() {
        return length;
    }

    public String[] getHosts() {
        return hosts;
    }

    /**
     * Writes the URI as the root URI plus the decoded path, using writeUTF, followed by start and
     * length as longs.
     */
    public void encodeTo(HadoopDataOutput out) throws IOException {
        FileName name = getFile().getName();
        String uri = name.getRootURI() + name.getPathDecoded();
        out.writeUTF(uri);
        out.writeLong(getStart());
        out.writeLong(getLength());
    }

    private void append(StringBuilder buf, long value) {
        buf.append(HdfsUtils.toSizeString(value)).append('(').append(value).append(')');
    }

    @Override
    public String toString() {
        // Prints each bound as the HdfsUtils size string with the raw number in parentheses; the
        // end bound is start+length.
        StringBuilder buf = new StringBuilder();
        buf.append(file).append('[');
        append(buf, start);
        buf.append("..");
        append(buf, start+length);
        buf.append('=').append(length).append(']');
        // The host list is added only when at least one host is present.
        if (hosts.length > 0) {
            buf.append('@').append(Arrays.asList(hosts));
        }
        return buf.toString();
    }
    
}
