/*
 * Carries an upgrade's version and status and maps them to a fixed wire form: a 32-bit int
 * followed by a 16-bit short. An abstract base serializer holds the read and write logic. The two
 * public instances differ only in the remote class name they report. The fields are protected and
 * are filled directly by the serializer's read on a freshly built instance.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;

public class UpgradeStatusReport {

  protected int version;
  protected short upgradeStatus;

  public int getVersion() {
    return version;
  }

  public short getUpgradeStatus() {
    return upgradeStatus;
  }

  /**
   * Abstract because it leaves getRemoteClassName to each instance; write and read must keep the
   * int-then-short order.
   */
  private abstract static class UpgradeStatusSerializer implements Serializer<UpgradeStatusReport> {

        public void write(HadoopProtocol proto, HadoopDataOutput out, UpgradeStatusReport t) throws IOException {
            out.writeInt(t.version);
            out.writeShort(t.upgradeStatus);
        }

        public UpgradeStatusReport read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            UpgradeStatusReport ret = new UpgradeStatusReport();
            ret.version = in.readInt();
            ret.upgradeStatus = in.readShort();
            return ret;
        }

        public Class getLocalClass() {
            return UpgradeStatusReport.class;
        }
    }

    public static final Serializer<UpgradeStatusReport> SERIALIZER_V19_V20 = new UpgradeStatusSerializer() {

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.hdfs.server.common.UpgradeStatusReport";
        }

    };

    public static final Serializer<UpgradeStatusReport> SERIALIZER_V18 = new UpgradeStatusSerializer() {

        @Override
        public String getRemoteClassName() {
            return "org.apache.hadoop.dfs.UpgradeStatusReport";
        }

    };
  
}
