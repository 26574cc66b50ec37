/*
 * Describes one block of a file together with the datanodes that hold it, its byte offset in the
 * file, a corrupt flag and an optional block token, and converts it to and from the wire format.
 * SERIALIZER_V19_V20 and SERIALIZER_V18 share one layout: corrupt flag, offset, block, location
 * count, then each location. SERIALIZER_CDH3B3 reads or writes a token first and then uses that
 * same layout. Reading and writing must use the same serializer, because only the field order
 * defines the format.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.common.data.Token;
import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

import javax.annotation.Nonnull;

import org.apache.commons.lang.ArrayUtils;

public class LocatedBlock {

  private Block b;
  private long offset;  // offset of the first byte of the block in the file
  @Nonnull
  private DatanodeInfo[] locs;
  private boolean corrupt;
  /**
   * Only SERIALIZER_CDH3B3's read sets this field; no constructor assigns it, so it is null
   * otherwise.
   */
  private Token blockToken;

  public LocatedBlock() {
    // The default has an empty block, no locations, offset 0 and is not corrupt; the serializers'
    // read starts from this instance and overwrites each field.
    this(new Block(), new DatanodeInfo[0], 0L, false);
  }

  public LocatedBlock(Block b, DatanodeInfo[] locs) {
    this(b, locs, -1, false); // startOffset is unknown
  }

  @Deprecated
  public LocatedBlock(Block b, DatanodeInfo[] locs, long startOffset) {
    this(b, locs, startOffset, false);
  }

  public LocatedBlock(Block b, @Nonnull DatanodeInfo[] locs, long startOffset, boolean corrupt) {
    // This check runs only when the JVM has assertions enabled (-ea); without them a null array is
    // stored as given.
    assert locs != null: "Block locations was null.";
    this.b = b;
    this.locs = locs;
    this.offset = startOffset;
    this.corrupt = corrupt;
}

  public Block getBlock() {
    return b;
  }

  public long getStartOffset() {
    return offset;
  }

  public void setStartOffset(long offset) {
    this.offset = offset;
  }

  public DatanodeInfo[] getLocations() {
    return locs;
  }

  public boolean isCorrupt() {
    return this.corrupt;
  }
  
  /**
   * The size comes from the block's byte count, not from the offset or the locations.
   */
  public long getBlockSize() {
    return b.getNumBytes();
  }

  public String toString() {
    final StringBuilder buf = new StringBuilder();
    buf.append("Located").append(getBlock());
    buf.append(" offset=").append(getStartOffset());
    // ArrayUtils.toString renders the array as {a,b} and a null array as {}.
    buf.append(" locations=").append(ArrayUtils.toString(getLocations()));
    if (isCorrupt()) {
      buf.append(" (corrupt)");
    }
    return buf.toString();
  }

  public Token getBlockToken() {
    return blockToken;
  }

    /**
     * Read mirrors write field for field, so any reorder in one must be repeated in the other.
     */
    private static class LocatedBlockSerializer implements Serializer<LocatedBlock> {

        public void write(HadoopProtocol proto, HadoopDataOutput out, LocatedBlock t) throws IOException {
            out.writeBoolean(t.corrupt);
            out.writeLong(t.offset);
            proto.write(out, t.b);
            out.writeInt(t.locs.length);
            for (int i=0; i< t.locs.length; i++) {
                proto.write(out, t.locs[i]);
            }
        }

        public LocatedBlock read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            LocatedBlock ret = new LocatedBlock();
            ret.corrupt = in.readBoolean();
            ret.offset = in.readLong();
            ret.b = proto.read(in, Block.class);
            // A zero count yields an empty locations array; a negative count makes the array
            // allocation throw NegativeArraySizeException.
            int count = in.readInt();
            ret.locs = new DatanodeInfo[count];
            for (int i=0; i<count; i++) {
                ret.locs[i] = proto.read(in, DatanodeInfo.class);
            }
            return ret;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.hdfs.protocol.LocatedBlock";
        }

        public Class getLocalClass() {
            return LocatedBlock.class;
        }
    }

    public static final Serializer<LocatedBlock> SERIALIZER_V19_V20 = new LocatedBlockSerializer();

    /**
     * Uses the same wire layout as SERIALIZER_V19_V20; only the remote class name differs.
     */
    public static final Serializer<LocatedBlock> SERIALIZER_V18 = new LocatedBlockSerializer() {

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.dfs.LocatedBlock";
        }

    };

    public static final Serializer<LocatedBlock> SERIALIZER_CDH3B3 = new LocatedBlockSerializer() {

        @Override
        public void write(HadoopProtocol proto, HadoopDataOutput out, LocatedBlock t) throws IOException {
            // The token comes before all base fields, so read must consume it before it delegates.
            proto.write(out, Token.class, t.blockToken);
            super.write(proto, out, t);
        }

        @Override
        public LocatedBlock read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            // The token is read before super.read because it comes first on the wire, then it is
            // copied onto the instance that super.read builds.
            Token blockToken = proto.read(in, Token.class);
            LocatedBlock ret = super.read(proto, in);
            ret.blockToken = blockToken;
            return ret;
        }

    };


}
