/*
 * Holds tokens and secret keys, each in a map keyed by alias, and converts them to and from the
 * remote Credentials wire format. SERIALIZER writes the token section first: a VInt count, then
 * each alias followed by its token through the protocol. The secret section comes second: a VInt
 * count, then each alias, a VInt length and the raw bytes. read consumes both sections in the same
 * order and uses readBytes for the secret values.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.common.data.Token;
import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Credentials {

    public static final String REMOTE_CLASS_NAME = "org.apache.hadoop.security.Credentials";
    /**
     * getSecret returns the stored arrays themselves, and getSecretKeys and getTokenKeys return
     * the maps' live key-set views.
     */
    private Map<String, byte[]> secretKeysMap = new HashMap<String, byte[]>();
    private Map<String, Token> tokenMap = new HashMap<String, Token>();

    public byte[] getSecret(String key) {
        return secretKeysMap.get(key);
    }

    public Set<String> getSecretKeys() {
        return secretKeysMap.keySet();
    }

    public Token getToken(String key) {
        return tokenMap.get(key);
    }

    public Set<String> getTokenKeys() {
        return tokenMap.keySet();
    }

    /**
     * Reads exactly length bytes and rejects a negative length. A length up to 8192 is read into
     * one array; a larger one is read in chunks, so the buffer grows only as data arrives. For
     * 20000 the chunks are 8192, 8192 and 3616.
     */
    private static byte[] readBytes(HadoopDataInput in, int length) throws IOException {
        final int chunkSize = 8192;
        if (length < 0) {
            throw new IOException("Invalid secret key length: " + length);
        }
        if (length <= chunkSize) {
            byte[] val = new byte[length];
            in.readFully(val);
            return val;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunkSize);
            // readFully fills the whole array, so the last, shorter chunk needs its own array of
            // exactly n bytes.
            if (n != chunk.length) {
                chunk = new byte[n];
            }
            in.readFully(chunk);
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    public static final Serializer<Credentials> SERIALIZER = new Serializer<Credentials>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, Credentials t) throws IOException {
            out.writeVInt(t.tokenMap.size());
            for (Map.Entry<String, Token> e : t.tokenMap.entrySet()) {
                out.writeText(e.getKey());
                proto.write(out, Token.class, e.getValue());
            }
            out.writeVInt(t.secretKeysMap.size());
            for (Map.Entry<String, byte[]> e : t.secretKeysMap.entrySet()) {
                out.writeText(e.getKey());
                // The length prefix lets read size the value before it reads the raw bytes.
                out.writeVInt(e.getValue().length);
                out.write(e.getValue());
            }

        }

        @Override
        public Credentials read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            Credentials ret = new Credentials();
            int size = in.readVInt();
            for (int i = 0; i < size; i++) {
                String key = in.readText();
                Token token = proto.read(in, Token.class);
                ret.tokenMap.put(key, token);
            }
            size = in.readVInt();
            for (int i = 0; i < size; i++) {
                String key = in.readText();
                int valSize = in.readVInt();
                byte[] val = readBytes(in, valSize);
                ret.secretKeysMap.put(key, val);
            }
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        @Override
        public Class getLocalClass() {
            return Credentials.class;
        }

    };
}
