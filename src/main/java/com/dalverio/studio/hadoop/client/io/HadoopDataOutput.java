/*
 * Extends DataOutput with the write side of HadoopDataInput's text, string-array, nullable-string,
 * UTF-8, variable-length number and enum reads. Each writer here has a matching reader there.
 */
package com.dalverio.studio.hadoop.client.io;

import java.io.DataOutput;
import java.io.IOException;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public interface HadoopDataOutput extends DataOutput {
    public void writeText(@Nonnull String str) throws IOException; 
    public void writeStringArray(@CheckForNull String[] str) throws IOException;
    public void writeString(@CheckForNull String str) throws IOException;
    public int writeUTF8(@Nonnull String s) throws IOException;
    public void writeVInt(int val) throws IOException;
    public void writeVLong(long i) throws IOException;
    public void writeEnum(@Nonnull Enum<?> value) throws IOException; 
}
