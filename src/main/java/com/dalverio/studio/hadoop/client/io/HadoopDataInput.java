package com.dalverio.studio.hadoop.client.io;

import java.io.DataInput;
import java.io.IOException;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * readStringArray and readString may return null. readText, readUTF8 and readEnum are declared
 * never to return null.
 */
public interface HadoopDataInput extends DataInput {
    @Nonnull
    public String readText() throws IOException; 
    
    /**
     * Null is a legal result, matching writeStringArray, which accepts null.
     */
    @CheckForNull
    public String[] readStringArray() throws IOException;
    
    @CheckForNull
    public String readString() throws IOException;
    
    /**
     * Read a UTF-8 String from the stream. The resulting
     * String is <b>NOT</b> "intern'd"
     */
    @Nonnull
    public String readUTF8() throws IOException;
    
    /**
     * Reads a zero-compressed encoded INT from input stream and returns it.
     * @throws java.io.IOException
     * @return deserialized integer from stream.
     */
    public int readVInt() throws java.io.IOException;
    
    public long readVLong() throws IOException;
    
    @Nonnull
    public <T extends Enum<T>> T readEnum(Class<T> enumClass) throws IOException;
}
