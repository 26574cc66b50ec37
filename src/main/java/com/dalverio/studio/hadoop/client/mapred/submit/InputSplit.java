/*
 * Contract for a map input split: class name, byte length, preferred hosts, and Hadoop-format
 * serialization.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.io.HadoopDataOutput;

import java.io.IOException;

public interface InputSplit {
    String getClassName();

    long getLength();

    String[] getHosts();

    void encodeTo(HadoopDataOutput out) throws IOException;
}
