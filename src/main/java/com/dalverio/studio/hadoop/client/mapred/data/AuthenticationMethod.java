/*
 * Enumerates three authentication methods, each bound to a fixed byte code that getCode returns
 * for encoding.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

public enum AuthenticationMethod {
    SIMPLE((byte) 80),
    KERBEROS((byte) 81),
    DIGEST((byte) 82);
    private byte code;

    private AuthenticationMethod(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

}
