package com.dalverio.studio.hadoop.client.common.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

/**
 * A helper class for representing {@code org.apache.hadoop.io.EnumSetWritable} on the client.
 * @param <E> The type of the enumeration
 */
public class EnumSetWritable<E extends Enum<E>> {
    /**
     * Wire form is an int member count, then either the element class name (empty set) or each
     * member as an ObjectWritable. Writer and reader must keep this order.
     */
    private static class EnumSetWritableSerializer<E extends Enum<E>> implements Serializer<EnumSetWritable<E>> {
        @SuppressWarnings("unchecked")
        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, EnumSetWritable<E> t) throws IOException {
            if (t == null) {
                out.writeInt(-1); // Indicates a null value
                throw new UnsupportedOperationException(
                        "This code path does not work in Apache Hadoop, so we cannot follow it.");
            }
            // The count comes before the branch so that a reader seeing 0 knows a class name
            // follows instead of members.
            out.writeInt(t.enumSet.size());
            // An empty set carries its element type instead of any members
            if (t.enumSet.isEmpty()) {
                // An empty set has no member to take the element type from, so it must have come
                // from a constructor given enumClass.
                if (t.enumClass == null) {
                    throw new UnsupportedOperationException(
                            "Unable to serialize empty EnumSet with no element type provided.");
                }
                out.writeString(proto.getRemoteClassName(t.enumClass));
            } else {
                for (E e : t.enumSet) {
                    // Each member is wrapped so its declared class travels with it; ObjectWritable
                    // writes no separate instance class name for enums.
                    proto.write(out, new ObjectWritable(e));
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public EnumSetWritable<E> read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            EnumSet<E> set = null;
            ObjectWritable wrapper;
            
            int length = in.readInt();
            
            // Null values are not supported in Hadoop's implementation
            if (length == -1) {
                throw new UnsupportedOperationException(
                        "This code path does not work in Apache Hadoop, so we cannot follow it.");
            }
            
            // Handle empty EnumSet
            if (length == 0) {
                // The type of elements in the set
                String className = in.readString();
                Class<E> enumClass = (Class<E>) proto.getLocalClass(className);
                return new EnumSetWritable<E>(enumClass);
            }
            
            // Handle non-empty EnumSet
            wrapper = proto.read(in, ObjectWritable.class);
            E first = (E) wrapper.getInstance();
            // EnumSet.of needs one element to learn the enum type, so the first member is read
            // before the loop, which then starts at 1.
            set = EnumSet.of(first);
            for (int i = 1; i < length; i++) {
                wrapper = proto.read(in, ObjectWritable.class);
                set.add((E) wrapper.getInstance());
            }
            // The non-empty form carries no class name, so the element class is taken from the
            // first member.
            return new EnumSetWritable<E>((Class<E>) first.getClass(), set);
        }

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.io.EnumSetWritable";
        }

        @Override
        public Class getLocalClass() {
            return EnumSetWritable.class;
        }
    }
    /**
     * One raw instance serves every element type; the type is learned from the stream when
     * reading.
     */
    public static final Serializer<EnumSetWritable<?>> SERIALIZER_V21 = new EnumSetWritableSerializer();
    private final Class<E> enumClass;
    private final java.util.Set<E> enumSet;

    /**
     * Constructs a writable of a specific set
     * @param enumClass The class of the items in the set
     * @param enumSet The enum set to delegate to
     */
    public EnumSetWritable(Class<E> enumClass, Set<E> enumSet) {
        this.enumClass = enumClass;
        this.enumSet = enumSet;
    }
    
    /**
     * Constructs a writable with one member.
     * @param first The first member
     */
    @SuppressWarnings("unchecked")
    public EnumSetWritable(E first) {
        // The element type comes from the member itself; a null first argument throws before any
        // set is built.
        this((Class<E>) first.getClass(), EnumSet.of(first));
    }
    
    /**
     * Constructs a writable with a group of members
     * @param first The first member
     * @param rest The rest of the members
     */
    @SuppressWarnings("unchecked")
    public EnumSetWritable(E first, E... rest) {
        this((Class<E>) first.getClass(), EnumSet.of(first, rest));
    }

    /**
     * Constructs a writable with no original member.
     * @param enumClass The class of the elements
     */
    public EnumSetWritable(Class<E> enumClass) {
        // noneOf needs the class to build an empty set, so it must not be null.
        this(enumClass, EnumSet.noneOf(enumClass));
    }
    
    /**
     * Adds an element to the enum set.
     * @param obj The enum item
     * @return true if the item wasn't already in the set
     */
    public boolean add(E obj) {
        return enumSet.add(obj);
    }
}
