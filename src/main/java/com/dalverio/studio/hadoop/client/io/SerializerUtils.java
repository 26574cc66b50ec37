package com.dalverio.studio.hadoop.client.io;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Encoding helpers matching Hadoop's Text class.
 */
public final class SerializerUtils {

    private SerializerUtils() {
    }

    /**
     * Encodes a String as UTF-8, replacing malformed input like Hadoop's Text.encode. The result is
     * array-backed; its limit is the encoded length, and the array may be longer.
     */
    @Nonnull
    public static ByteBuffer encode(@Nonnull String s) {
        return StandardCharsets.UTF_8.encode(s);
    }
}
