/*
 * Serializes a value together with its declared class in Hadoop's ObjectWritable layout: a UTF-8
 * class descriptor, then the value. encode and decode translate between Java classes and
 * descriptors. Primitive and String names are kept as they are, other classes go through the
 * protocol's remote names, and arrays use the JVM bracket form. The shared SERIALIZER writes
 * primitives and strings directly. Arrays are written as a length followed by one full record per
 * element, and any other object as its instance class name plus the output of the serializer the
 * protocol supplies, recursing for nested values.
 */
package com.dalverio.studio.hadoop.client.common.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;

/**
 * Client-side counterpart of Hadoop's ObjectWritable: a value together with
 * its declared class.
 */
public class ObjectWritable {
    private static final String CLASS_NAME = "org.apache.hadoop.io.ObjectWritable";
    /**
     * Descriptors that decode resolves without asking the protocol: primitive names such as "int"
     * and "void", plus "java.lang.String", each mapped to its class; filled once in the static
     * block and only read afterwards.
     */
    private static final Map<String, Class<?>> PRIMITIVE_NAMES = new HashMap();

    static {
        PRIMITIVE_NAMES.put(Boolean.TYPE.getName(), Boolean.TYPE);
        PRIMITIVE_NAMES.put(Character.TYPE.getName(), Character.TYPE);
        PRIMITIVE_NAMES.put(Byte.TYPE.getName(), Byte.TYPE);
        PRIMITIVE_NAMES.put(Short.TYPE.getName(), Short.TYPE);
        PRIMITIVE_NAMES.put(Integer.TYPE.getName(), Integer.TYPE);
        PRIMITIVE_NAMES.put(Long.TYPE.getName(), Long.TYPE);
        PRIMITIVE_NAMES.put(Float.TYPE.getName(), Float.TYPE);
        PRIMITIVE_NAMES.put(Double.TYPE.getName(), Double.TYPE);
        PRIMITIVE_NAMES.put(Void.TYPE.getName(), Void.TYPE);
        // Strings are considered as primitives for this purpose:
        PRIMITIVE_NAMES.put(String.class.getName(), String.class);
        
    }

    /**
     * Encodes a top-level declared class, where a non-array object name appears bare, without the
     * L...; wrapper.
     */
    static String encode(HadoopProtocol proto, Class<?> c) throws IOException { return encode(proto, c, false); }

    /**
     * The array flag is true when c is an array component. Example: for Foo[][] the outer call
     * adds "[" and recurses on Foo[], which adds another "[" and recurses on Foo with the flag
     * set, giving "[[L" + remote name of Foo + ";". For int[][] the inner int[] returns its own
     * name "[I", giving "[[I".
     */
    private static String encode(HadoopProtocol proto, Class<?> c, boolean array) throws IOException {

        // Primitives are identified by their class names:
        if (c.isPrimitive()) {
            return c.getName();
        }

        // Strings are identified by their class name as well, wrapped as L...; inside an array
        if (String.class == c) {
            return array ? "L" + c.getName() + ";" : c.getName();
        }

        if (c.isArray()) {
            // Primitive arrays are identified by their primitive names:
            if (c.getComponentType().isPrimitive()) {
                // A one-dimensional primitive array's JVM name, such as "[I" for int[], is already
                // a complete descriptor.
                return c.getName();
            }

            return "[" + encode(proto, c.getComponentType(), true);
        }
        return array ? "L" + proto.getRemoteClassName(c) + ";" : proto.getRemoteClassName(c);
    }

    /**
     * Table names return first, and any other name not starting with "[" goes to the protocol.
     * Array descriptors are scanned bracket by bracket: on "L" the element name between "L" and
     * the final ";" is resolved by the protocol, and on any other letter, a primitive element
     * code, the whole descriptor is loaded with ClassUtils.getClass.
     */
    private static Class<?> decode(HadoopProtocol proto, String c) throws ClassNotFoundException, IOException {
        Class<?> ret = PRIMITIVE_NAMES.get(c);
        if (ret != null) {
            return ret;
        } else if (c.charAt(0) != '[') {
            return proto.getLocalClass(c);
        }
        
        int arrayDepth = 0;
        for (int i = 0; i < c.length(); i++) {
            switch (c.charAt(i)) {
                case 'L':
                    if (c.charAt(c.length() - 1) != ';') {
                        throw new IOException("Invalid class descriptor (no ; at end): " + c);
                    }
                    String className = c.substring(i + 1, c.length() - 1);
                    ret = proto.getLocalClass(className);
                    if (arrayDepth == 0) {
                        return ret;
                    } else {
                        // Example: "[[Lremote.Foo;" reaches "L" with depth 2, so the prefix "[[L"
                        // is joined to the element's local class name and ";" to load the local
                        // array class.
                        return ClassUtils.getClass(c.substring(0, arrayDepth + 1) + ret.getName() + ';');
                    }
                case '[':
                    arrayDepth++;
                    break;
                default:
                    return ClassUtils.getClass(c);
            }
        }
        // Reached only when the loop meets no letter, that is a descriptor made only of '['
        // characters.
        return ClassUtils.getClass(c);
    }
    public static final Serializer<ObjectWritable> SERIALIZER = new Serializer<ObjectWritable>() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, ObjectWritable t) throws IOException {
            write(proto, out, t.getDeclaredClass(), t.getInstance());
        }

        // Array elements come back through this same method with the component type as their
        // declared class, so each element carries its own descriptor header.
        public void write(HadoopProtocol proto, HadoopDataOutput out, Class<?> declaredClass, Object instance) throws IOException {
            // A null value is sent as a NullWritable carrying the declared class, declared as a
            // Writable like in Hadoop, so the object branch below writes a NullInstance.
            if (instance == null) {
                instance = new NullWritable(declaredClass);
                declaredClass = Writable.class;
            }
            out.writeUTF8(encode(proto, declaredClass));
            
            // Primitives are handled by the DataOutput implementation
            if (declaredClass.isPrimitive()) {
                // Each cast unboxes the wrapper, so an instance of another wrapper type fails with
                // ClassCastException; a null never gets here because it was replaced above.
                if (declaredClass == Boolean.TYPE) {
                    out.writeBoolean((Boolean) instance);
                    
                } else if (declaredClass == Character.TYPE) {
                    out.writeChar((Character) instance);
                    
                } else if (declaredClass == Byte.TYPE) {
                    out.writeByte((Byte) instance);
                    
                } else if (declaredClass == Short.TYPE) {
                    out.writeShort((Short) instance);
                    
                } else if (declaredClass == Integer.TYPE) {
                    out.writeInt((Integer) instance);
                    
                } else if (declaredClass == Long.TYPE) {
                    out.writeLong((Long) instance);
                    
                } else if (declaredClass == Float.TYPE) {
                    out.writeFloat((Float) instance);
                    
                } else if (declaredClass == Double.TYPE) {
                    out.writeDouble((Double) instance);
                    
                } else if (declaredClass == Void.TYPE) {

                } else {
                    throw new IllegalArgumentException("Not a primitive: " + declaredClass);
                }

            } else if (declaredClass == String.class) {
                // Strings are written directly, like in Hadoop
                out.writeUTF8((String) instance);
            } else if (declaredClass.isArray()) {
                // Example: int[] {4, 7} is written as descriptor "[I", length 2, then two records,
                // each with descriptor "int" and its value.
                int length = Array.getLength(instance);
                out.writeInt(length);
                Class<?> componentType = declaredClass.getComponentType();
                for (int i = 0; i < length; i++) {
                    write(proto, out, componentType, Array.get(instance, i));
                }

            } else {
                // The serializer is chosen by the instance's runtime class, not the declared
                // class, so a subclass value is written with its own serializer and remote name.
                Serializer ser = proto.getSerializer(instance.getClass());
                // The instance class name follows the declared one, except for enums.
                if (!declaredClass.isEnum()) {
                    // Enum values omit this name; the reader then reuses the declared name to find
                    // the deserializer.
                    out.writeUTF8(ser.getRemoteClassName());
                }
                ser.write(proto, out, instance);
                
            }
        }

        @Override
        public ObjectWritable read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            ObjectWritable out = new ObjectWritable();
            read(proto, in, out);
            return out;
        }

        // When out is null, as for array elements, only the value is returned; otherwise out also
        // receives the decoded class and value. A ClassNotFoundException from decoding is rethrown
        // wrapped in IOException.
        private Object read(HadoopProtocol proto, HadoopDataInput in, ObjectWritable out) throws IOException {
            try {
                Object instance;
                String declaredClassName = in.readUTF8();
                Class<?> declaredClass = decode(proto, declaredClassName);
                // Primitives are handled by the DataInput implementation
                if (declaredClass.isPrimitive()) {
                    if (declaredClass == Boolean.TYPE) {
                        instance = in.readBoolean();
                    } else if (declaredClass == Character.TYPE) {
                        instance = in.readChar();
                    } else if (declaredClass == Byte.TYPE) {
                        instance = in.readByte();
                    } else if (declaredClass == Short.TYPE) {
                        instance = in.readShort();
                    } else if (declaredClass == Integer.TYPE) {
                        instance = in.readInt();
                    } else if (declaredClass == Long.TYPE) {
                        instance = in.readLong();
                    } else if (declaredClass == Float.TYPE) {
                        instance = in.readFloat();
                    } else if (declaredClass == Double.TYPE) {
                        instance = in.readDouble();
                    } else if (declaredClass == Void.TYPE) {
                        // void carries no bytes, matching the write side, which writes nothing
                        // after the descriptor.
                        instance = null;
                    } else {
                        throw new IllegalArgumentException("Not a primitive: " + declaredClass);
                    }
                } else if (declaredClass == String.class) {
                    // Strings are read directly, like in Hadoop
                    instance = in.readUTF8();
                } else if (declaredClass.isArray()) {
                    int length = in.readInt();
                    if (length < 0) {
                        throw new IOException("Invalid array length: " + length);
                    }
                    // Array.set unboxes each element for a primitive component type, so an element
                    // record of a different type fails with IllegalArgumentException.
                    instance = Array.newInstance(declaredClass.getComponentType(), length);
                    for (int i = 0; i < length; i++) {
                        Array.set(instance, i, read(proto, in, null));
                    }

                } else {
                    String instanceClassName = declaredClassName;
                    if (!declaredClass.isEnum()) {
                        instanceClassName = in.readUTF8();
                    }
                    Serializer ser = proto.getDeserializer(instanceClassName);
                    instance = ser.read(proto, in);
                    
                }
                if (out != null) {
                    out.setDeclaredClass(declaredClass);
                    out.setInstance(instance);
                }
                return instance;
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }

        @Override
        public String getRemoteClassName() {
            return CLASS_NAME;
        }

        @Override
        public Class getLocalClass() {
            return ObjectWritable.class;
        }
    };
    private Class<?> declaredClass;
    private Object instance;

    public ObjectWritable() {
    }

    public <T> ObjectWritable(Class<? super T> declaredClass, T instance) {
        setDeclaredClass(declaredClass);
        setInstance(instance);
    }

    /**
     * The runtime class becomes the declared class, so a null instance throws NullPointerException
     * from getClass; the two-argument constructor records a declared class for null.
     */
    public <T> ObjectWritable(T instance) {
        this((Class<? super T>) instance.getClass(), instance);
    }

    public Class<?> getDeclaredClass() {
        return declaredClass;
    }

    public void setDeclaredClass(Class<?> declaredClass) {
        this.declaredClass = declaredClass;
    }

    public Object getInstance() {
        return instance;
    }

    /**
     * Checked only when assertions are enabled and both values are set; a primitive declared class
     * is compared through its wrapper, so int.class accepts an Integer. The value is stored in
     * every case.
     */
    public void setInstance(Object instance) {
        if (declaredClass != null && instance != null) {
            Class<?> instanceClass = declaredClass.isPrimitive()
                    ? ClassUtils.primitiveToWrapper(declaredClass)
                    : declaredClass;
            assert instanceClass.isInstance(instance) : instance.getClass() + " is not an instance of " + declaredClass;
        }
        this.instance = instance;
    }

    @Override
    public String toString() {
        return "ObjectWritable<" + getDeclaredClass() + "," + getInstance() + ">";
    }
}
