package com.dalverio.studio.hadoop.client;

import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;
import com.dalverio.studio.hadoop.client.io.rpc.HadoopProtocols;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * The possible versions of Hadoops that we present.
 */
@Immutable
public enum HadoopVersion {
    /**
     * forFuzzyName scans these constants from last to first, so declaration order decides which
     * version wins when several share a prefix.
     */
    VERSION_0_18_0("0.18.0", "Apache Hadoop 0.18.0", HadoopProtocols.VERSION_0_18), 
    /* No changes from protocol between 0.18.0 and 0.18.1 */
    VERSION_0_18_1("0.18.1", "Apache Hadoop 0.18.1", HadoopProtocols.VERSION_0_18), 
    /* No changes from protocol between 0.18.0 and 0.18.2 */
    VERSION_0_18_2("0.18.2", "Apache Hadoop 0.18.2", HadoopProtocols.VERSION_0_18), 
    /* No changes from protocol between 0.18.0 and 0.18.3 */
    VERSION_0_18_3("0.18.3", "Apache Hadoop 0.18.3", HadoopProtocols.VERSION_0_18),
    // ---
    VERSION_0_19_0("0.19.0", "Apache Hadoop 0.19.0", HadoopProtocols.VERSION_0_19),
    /* No changes from protocol between 0.19.0 and 0.19.1 */
    VERSION_0_19_1("0.19.1", "Apache Hadoop 0.19.1", HadoopProtocols.VERSION_0_19),
    /* No changes from protocol between 0.19.0 and 0.19.2 */
    VERSION_0_19_2("0.19.2", "Apache Hadoop 0.19.2", HadoopProtocols.VERSION_0_19),
    // ---
    VERSION_0_20_0("0.20.0", "Apache Hadoop 0.20.0", HadoopProtocols.VERSION_0_20),
    /* No changes from protocol between 0.20.0 and 0.20.1 */
    VERSION_0_20_1("0.20.1", "Apache Hadoop 0.20.1", HadoopProtocols.VERSION_0_20),
    /* No changes from protocol between 0.20.0 and 0.20.2 */
    VERSION_0_20_2("0.20.2", "Apache Hadoop 0.20.2", HadoopProtocols.VERSION_0_20),
    // ---
    VERSION_0_20_203("0.20.203", "Apache Hadoop 0.20.203", HadoopProtocols.VERSION_0_20_203),
    // Special Isotope version.
    /**
     * Isotope based on Apache Hadoop 0.20.203, using its own name node and
     * job tracker ports.
     */
    VERSION_ISOTOPE("Isotope", "Microsoft Isotope (0.20.203)", HadoopProtocols.VERSION_0_20_203, 9000, 9010),
    // CDH3 custom protocols
    /**
     * Cloudera CDH3b3.
     */
    VERSION_CDH3B3("CDH3b3", "Cloudera CDH3b3", HadoopProtocols.VERSION_CDH3B3),
    /**
     * Cloudera CDH3b4.
     */
    VERSION_CDH3B4("CDH3b4", "Cloudera CDH3b4", HadoopProtocols.VERSION_CDH3B4),
    /**
     * Cloudera CDH3. Uses the same protocol as CDH3b4.
     */
    VERSION_CDH3("CDH3", "Cloudera CDH3", HadoopProtocols.VERSION_CDH3B4),
    // Other not-Apache distros
    /**
     * EMC Greenplum HD.
     */
    VERSION_0_20_GREENPLUM("EMC Greenplum HD", "EMC Greenplum HD", HadoopProtocols.VERSION_0_20_GREENPLUM),
    /**
     * IBM Infosphere.
     */
    VERSION_0_20_IBM_INFOSPHERE("IBM InfoSphere BigInsights", "IBM InfoSphere BigInsights", 
            HadoopProtocols.VERSION_0_20, 9000, 9001),
    /**
     * MapR M3/M5.
     */
    VERSION_MAPR("MapR M3/M5", "MapR M3/M5", HadoopProtocols.VERSION_MAPR, -1, 9001),
    ; 

    /**
     * Default port for the NameNode.
     */
    public final static int DEFAULT_NAMENODE_PORT = 8020;

    /**
     * Default port for the JobTracker.
     */
    public final static int DEFAULT_JOBTRACKER_PORT = 8021;
    
    /**
     * The Hadoop version default to use whenever we don't know
     * what version the Hadoop cluster is.
     */
    public final static HadoopVersion DEFAULT = VERSION_0_18_3;

    @Nonnull
    private final String name;
    @Nonnull
    private final String displayName;
    @Nonnull
    private final HadoopProtocol proto;
    private final int nameNodePort;
    private final int jobTrackerPort;

    HadoopVersion(@Nonnull String name, @Nonnull String displayName,
            @Nonnull HadoopProtocol proto) {
        // Versions built with three arguments get the default ports 8020 and 8021.
        this(name, displayName, proto, DEFAULT_NAMENODE_PORT, 
                DEFAULT_JOBTRACKER_PORT);
    }

    HadoopVersion(@Nonnull String name, @Nonnull String displayName,
            @Nonnull HadoopProtocol proto, int nameNodePort, 
            int jobTrackerPort) {
        // Checked only when assertions are enabled.
        assert proto != null : "HadoopProtocol was null in " + name();
        this.name = name;
        this.displayName = displayName;
        this.proto = proto;
        this.nameNodePort = nameNodePort;
        this.jobTrackerPort = jobTrackerPort;
    }

    public int getJobTrackerPort() {
        return jobTrackerPort;
    }

    public int getNameNodePort() {
        return nameNodePort;
    }
    
    /**
     * Return the name of this Hadoop version.
     * @return
     */
    @Nonnull
    public String getName() {
        return name;
    }
    
    /**
     * Return the protocol that this {@code HadoopVersion} uses.
     * 
     * @return
     */
    @Nonnull
    public HadoopProtocol getProtocol() {
        // These checks only run with assertions enabled; without them a protocol whose
        // getHelpers() is null passes through.
        assert proto != null : "HadoopProtocol was null in " + this;
        assert proto.getHelpers() != null : "HadoopProtocol has no header serializer in " + this;
        return proto;
    }

    /**
     * forName also matches against this display name, so changing it changes which strings forName
     * accepts.
     */
    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Convert a partial name to a HadoopVersion.
     *
     * @param name
     * @return
     */
    @Nonnull
    public static HadoopVersion forFuzzyName(@Nonnull String name) {
        // A name matches if it equals a version name or stops just before a '.'. For example,
        // "0.18" gives VERSION_0_18_3, "0.20" gives VERSION_0_20_203, and "0.20.2" gives
        // VERSION_0_20_2, because the next character in "0.20.203" is '0'. "0.2" and "" match
        // nothing.
        for (int i = values().length-1; i >= 0; i--) {
            HadoopVersion version = values()[i];
            if (version.getName().startsWith(name)) {
                if (version.getName().length() <= name.length()){
                    return version;
                }
                if (version.getName().charAt(name.length()) == '.') {
                    return version;
                }
            }
        }
        // Thrown when no version name fits, including for an empty name.
        throw new IllegalArgumentException("No such hadoop version " + name);
    }

    /**
     * Convert a name to a HadoopVersion.
     *
     * @param name
     * @return
     */
    @Nonnull
    public static HadoopVersion forName(String name) {
        // Exact, case-sensitive match on either the short name or the display name. A null name
        // matches nothing and throws below.
        for (HadoopVersion version : values()) {
            if (version.getName().equals(name) || version.toString().equals(name)) {
                return version;
            }
        }
        throw new IllegalArgumentException("No such hadoop version " + name);
    }

    /**
     * The latest and greatest {@code HadoopVersion}.
     *
     * @return
     */
    @Nonnull
    public static HadoopVersion latest(){
        // A fixed choice that does not follow declaration order; later constants such as
        // VERSION_0_20_203 are not returned.
        return VERSION_0_20_2;
    }
    
    
    /**
     * Unmodifiable, so callers of getHadoopVersionForAnalyst() get UnsupportedOperationException
     * if they try to change it.
     */
    private static final List<HadoopVersion> ANALYST_VERSIONS =
            Collections.unmodifiableList(Arrays.asList(
            new HadoopVersion[]{
        VERSION_0_20_0,
        VERSION_0_20_1,
        VERSION_0_20_2,
        VERSION_0_20_203,
        VERSION_CDH3,
        VERSION_0_20_GREENPLUM,
        VERSION_0_20_IBM_INFOSPHERE,
        VERSION_MAPR,    
        VERSION_ISOTOPE,
    }));

    /**
     * Return the list of Hadoop versions supported by Analyst.
     *
     * @return
     */
    public static List<HadoopVersion> getHadoopVersionForAnalyst() {
        return ANALYST_VERSIONS;
    }
}
