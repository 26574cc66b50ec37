/*
 * Shared protocol instances, one per supported server variant, each built once when this class is
 * initialised; the string passed to each becomes its name in log and error messages.
 */
package com.dalverio.studio.hadoop.client.io.rpc;

import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocolCDH3B3;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocolCDH3B4;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocolV18;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocolV19;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocolV20;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocolV20Greenplum;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocolV20_203;

public class HadoopProtocols {

    public static final HadoopProtocol VERSION_0_18 = new HadoopProtocolV18("0.18");
    public static final HadoopProtocol VERSION_0_19 = new HadoopProtocolV19("0.19");
    public static final HadoopProtocol VERSION_0_20 = new HadoopProtocolV20("0.20");
    public static final HadoopProtocol VERSION_CDH3B3 = new HadoopProtocolCDH3B3("CDH3B3");
    public static final HadoopProtocol VERSION_CDH3B4 = new HadoopProtocolCDH3B4("CDH3B4");
    public static final HadoopProtocol VERSION_0_20_GREENPLUM = new HadoopProtocolV20Greenplum("V20GREENPLUM");
    /**
     * A separate instance of the same class, so it shares no maps with VERSION_0_20 even though it
     * is built the same way.
     */
    public static final HadoopProtocol VERSION_0_20_IBM_INFOSPHERE = new HadoopProtocolV20("0.20"); // Same protocol as VERSION_0_20
    /**
     * Its own HadoopProtocolCDH3B4 instance, named after this variant so messages show that name.
     */
    public static final HadoopProtocol VERSION_MAPR = new HadoopProtocolCDH3B4("MapR M3/M5"); // Same protocol as VERSION_CDH3B4
    public static final HadoopProtocol VERSION_0_20_203 = new HadoopProtocolV20_203("0.20.203");
}
