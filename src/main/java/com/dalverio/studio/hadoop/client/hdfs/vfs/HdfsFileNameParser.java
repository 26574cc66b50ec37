/*
 * Parses HDFS URIs as URLs with the default namenode port, then extracts the host name a second
 * time from an untouched copy of the URI. If the two host names differ, ignoring case, parsing
 * fails with FileSystemException. A single shared instance is offered through getInstance.
 */
package com.dalverio.studio.hadoop.client.hdfs.vfs;

import com.dalverio.studio.hadoop.client.HadoopVersion;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.FileNameParser;
import org.apache.commons.vfs.provider.HostFileNameParser;
import org.apache.commons.vfs.provider.URLFileNameParser;
import org.apache.commons.vfs.provider.UriParser;

/**
 * Parser for HDFS URIs that re-extracts and checks the host name.
 */
public class HdfsFileNameParser extends URLFileNameParser {
    private Log LOG = LogFactory.getLog(HdfsFileNameParser.class);

    private static final HdfsFileNameParser INSTANCE =
            new HdfsFileNameParser();

    public static FileNameParser getInstance() {
        return INSTANCE;
    }

    public HdfsFileNameParser() {
        super(HadoopVersion.DEFAULT_NAMENODE_PORT);
    }

    @Override
    protected HostFileNameParser.Authority extractToPath(String uri, StringBuffer name) throws FileSystemException {
        // Copy taken before the superclass consumes the name buffer, so the raw text can be parsed
        // again.
        StringBuffer copy = new StringBuffer(name);
        HostFileNameParser.Authority auth = super.extractToPath(uri, name);
        UriParser.extractScheme(uri, copy);
        // After the scheme is removed the copy starts with "//", which must go before user info
        // and host can be read.
        copy.delete(0, 2);  // Skip '//'
        extractUserInfo(copy);
        String hostname = extractHostName(copy);
        // Example: the superclass yields "node1" and re-extraction "NODE1"; they match ignoring
        // case, and auth.hostName becomes "NODE1". A null re-extracted host skips the check and
        // sets auth.hostName to null.
        if (hostname != null && !hostname.equalsIgnoreCase(auth.hostName)) {
            throw new FileSystemException("Re-extraction of hostname "
                    + "did not match: " + hostname + " != " + auth.hostName);
        }
        auth.hostName = hostname;
        return auth;
    }

}
