/*
 * Holds a Hadoop security token as raw identifier and password bytes plus kind and service
 * strings. The fields are filled only by the serializer's read, since no constructor or setter
 * assigns them. On the wire it is a VInt length and the identifier bytes, a VInt length and the
 * password bytes, then kind and service as Text; read takes them in that same order.
 */
package com.dalverio.studio.hadoop.client.common.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class Token {
    private static final String REMOTE_CLASS_NAME = "org.apache.hadoop.security.token.Token";
    private byte[] identifier;
    private byte[] password;
    private String kind;
    private String service;

    public byte[] getIdentifier() {
        return identifier;
    }

    public byte[] getPassword() {
        return password;
    }

    public String getKind() {
        return kind;
    }

    public String getService() {
        return service;
    }
    public static final Serializer<Token> SERIALIZER = new Serializer<Token>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, Token t) throws IOException {
            out.writeVInt(t.identifier.length);
            out.write(t.identifier);
            out.writeVInt(t.password.length);
            out.write(t.password);
            out.writeText(t.kind);
            out.writeText(t.service);
        }

        @Override
        public Token read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            Token ret = new Token();
            int size = in.readVInt();
            // A negative length is refused before allocating, where new byte[] would throw
            // NegativeArraySizeException; a zero length yields an empty array.
            if (size < 0) {
                throw new IOException("Invalid identifier length: " + size);
            }
            ret.identifier = new byte[size];
            in.readFully(ret.identifier);
            size = in.readVInt();
            if (size < 0) {
                throw new IOException("Invalid password length: " + size);
            }
            ret.password = new byte[size];
            in.readFully(ret.password);
            ret.kind = in.readText();
            ret.service = in.readText();
            return ret;
        }

        @Override
        public String getRemoteClassName() {
            return REMOTE_CLASS_NAME;
        }

        @Override
        public Class getLocalClass() {
            return Token.class;
        }
    };
}
