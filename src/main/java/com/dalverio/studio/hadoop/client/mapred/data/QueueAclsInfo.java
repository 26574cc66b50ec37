/*
 * Holds one queue's name and its permitted operation names, with a serializer that frames the
 * operation list by a leading count in which -1 stands for a null array.
 */
package com.dalverio.studio.hadoop.client.mapred.data;

import com.dalverio.studio.hadoop.client.io.HadoopDataInput;
import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;
import com.dalverio.studio.hadoop.client.io.Serializer;
import com.dalverio.studio.hadoop.client.io.SharedObject;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QueueAclsInfo {

    public static final Serializer<QueueAclsInfo> SERIALIZER_V21 = new Serializer<QueueAclsInfo>() {

        public void write(HadoopProtocol proto, HadoopDataOutput out, QueueAclsInfo t) throws IOException {
            out.writeText(t.queueName);
            // A null array is written as -1 so the reader can tell it apart from an empty array,
            // which is written as 0.
            if (t.operations == null) {
                out.writeInt(-1);
            } else {
                out.writeInt(t.operations.length);
                for (String op : t.operations) {
                    // Operation names use writeString while the queue name uses writeText, and
                    // read mirrors each choice.
                    out.writeString(op);
                }
            }
        }

        public QueueAclsInfo read(HadoopProtocol proto, HadoopDataInput in) throws IOException {
            QueueAclsInfo t = new QueueAclsInfo();
            t.queueName = SharedObject.getNullable(in.readText());
            final int length = in.readInt();
            // Counts below -1 are rejected; -1 leaves operations null and 0 yields an empty array.
            if (length < -1) {
                throw new IOException("Invalid operation count: " + length);
            }
            if (length != -1) {
                List<String> operations = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    operations.add(in.readString());
                }
                t.operations = operations.toArray(new String[operations.size()]);
            }
            return t;
        }

        public String getRemoteClassName() {
            return "org.apache.hadoop.mapreduce.QueueAclsInfo";
        }

        public Class getLocalClass() {
            return QueueAclsInfo.class;
        }
    };
    private String queueName;
    private String[] operations;

    /**
     * Returns the stored array itself, so changes by a caller alter this object.
     */
    public String[] getOperations() {
        return operations;
    }

    public String getQueueName() {
        return queueName;
    }
}
