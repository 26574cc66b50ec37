// Stand-in for the sibling library's type of the same name, written from this project's callers.
package com.dalverio.libs.amazon.vfsnew;

import com.amazonaws.auth.AWSCredentials;

import org.apache.commons.vfs.FileSystemConfigBuilder;
import org.apache.commons.vfs.FileSystemOptions;

/**
 * Keeps the parameters of an S3 file system in the FileSystemOptions passed in.
 */
public class S3FileSystemConfigBuilder extends FileSystemConfigBuilder {

    private static final S3FileSystemConfigBuilder INSTANCE = new S3FileSystemConfigBuilder();

    private static final String CFG_AWS_CREDENTIALS = "awsCredentials";

    public static S3FileSystemConfigBuilder getInstance() {
        return INSTANCE;
    }

    private S3FileSystemConfigBuilder() {
    }

    @Override
    protected Class getConfigClass() {
        // The S3 file system class is not part of this stand-in, so the builder scopes its own
        // parameters.
        return S3FileSystemConfigBuilder.class;
    }

    public void setAWSCredentials(FileSystemOptions options, AWSCredentials credentials) {
        setParam(options, CFG_AWS_CREDENTIALS, credentials);
    }
}
