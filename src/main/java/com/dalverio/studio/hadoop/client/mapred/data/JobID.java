package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

import org.apache.commons.lang.ObjectUtils;

/**
 * JobID represents the immutable identifier for the job. JobID
 * consists of two parts. First part represents the jobtracker identifier.
 * Second part of the JobID is the job number. <br>
 * An example JobID is : <code>job_200707121733_0003</code>.
 * <p>
 * Instances are obtained with {@link #get(String, int)} or parsed with
 * {@link #fromString(String)}.
 */
@Immutable
public final class JobID extends ID implements Comparable<JobID> {

    static final NumberFormat FORMAT = ID.getNumberFormat(4);
    private static final long serialVersionUID = 1;

    /**
     * The wire puts the number first and the identifier second, the reverse of the text form.
     */
    public static final Serializer<JobID> SERIALIZER = new Serializer<JobID>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, JobID t) throws IOException {
            out.writeInt(t.getID());
            out.writeText(t.getJtIdentifier());
        }

        @Override
        public JobID read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            final int id = in.readInt();
            final String jtIdentifier = in.readText();
            // Read instances go through get, like every other way of making a JobID.
            return JobID.get(jtIdentifier, id);
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.mapred.JobID";
        }

        @Override
        public Class getLocalClass() {
            return JobID.class;
        }
    };

    static final Pattern UNDERSCORE = Pattern.compile("_");
    @Nonnull
    private final String jtIdentifier;

    /**
     * The constructor is package-private, so outside callers obtain instances only here.
     */
    @Nonnull
    public static final JobID get(String jtIdentifier, int id) {
        return SharedObject.get(new JobID(jtIdentifier, id));
    }

    /**
     * @param text String representation of a JobID
     * @return constructed JobID object
     * @throws IllegalArgumentException if the given string is malformed
     */
    public static JobID fromString(String text) throws IllegalArgumentException {
        // An identifier containing '_' gives more than three parts and is rejected.
        // "job_200707121733_0003" splits into job, 200707121733 and 0003, giving id 3. Trailing
        // empty parts are dropped, so "job_x_" has two parts.
        String[] parts = UNDERSCORE.split(text);
        if (parts.length != 3) {
            throw new IllegalArgumentException("Job ID text must have 3 parts, separated by _");
        }
        if (!"job".equals(parts[0])) {
            throw new IllegalArgumentException("Job ID text must start with 'job_'");
        }
        try {
            // parseInt accepts a leading sign, so "job_x_-1" yields id -1.
            return get(parts[1], Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Part 3 of job id was not an integer: " + e, e);
        }
    }

    JobID(@Nonnull String jtIdentifier, int id) {
        super(id);
        this.jtIdentifier = jtIdentifier;
    }

    /**
     * @return the JobTracker identifier string
     */
    @Nonnull
    public String getJtIdentifier() {
        return jtIdentifier;
    }

    @Override
    public int compareTo(JobID o) {
        // Orders by identifier first, then by number.
        int cmp = getJtIdentifier().compareTo(o.getJtIdentifier());
        if (cmp != 0) {
            return cmp;
        }
        return Integer.signum(getID() - o.getID());
    }

    @Override
    public int hashCode() {
        // Combines the identifier with the inherited hash, matching equals, which checks both.
        return ObjectUtils.hashCode(getJtIdentifier()) ^ super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        final JobID other = (JobID) obj;
        if (!ObjectUtils.equals(getJtIdentifier(), other.getJtIdentifier())) {
            return false;
        }
        return true;
    }

    /**
     * Add the stuff after the "job" prefix
     *
     * @param buf the buffer to append to
     */
    void toStringSuffix(StringBuilder buf) {
        // Shared by toString, which prefixes "job_".
        // A NumberFormat is not thread-safe, and job IDs are shared between threads.
        synchronized (FORMAT) {
            buf.append(getJtIdentifier()).append('_').append(FORMAT.format(getID()));
        }
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder("job_");
        toStringSuffix(buf);
        return buf.toString();
    }
}
