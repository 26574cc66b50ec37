/*
 * Gathers enums sent between client and server, together with serializers that pair each enum with
 * its remote class name. Each of the first three enums has two serializers, which differ only in
 * the remote package name. CreateFlag has a single serializer.
 */
package com.dalverio.studio.hadoop.client.hdfs.data;

import com.dalverio.studio.hadoop.client.io.EnumSerializer;
import com.dalverio.studio.hadoop.client.io.Serializer;

/**
 * This class aggregates classes for various enums that are passed between client & server.
 */
public class FSEnums {

    /*
     * Enums from org.apache.hadoop.dfs.FSConstants
     */
    public enum DatanodeReportType {

        ALL,
        LIVE,
        DEAD
    }

    public enum SafeModeAction {

        SAFEMODE_LEAVE,
        SAFEMODE_ENTER,
        SAFEMODE_GET
    }

    public enum UpgradeAction {

        GET_STATUS,
        DETAILED_STATUS,
        FORCE_PROCEED
    }

    /**
     * The '$' in the remote name is the JVM binary-name form for a nested class.
     */
    public static final Serializer<DatanodeReportType> DATANODE_REPORT_TYPE_SERIALIZER_V18 =
            new EnumSerializer<DatanodeReportType>(DatanodeReportType.class, "org.apache.hadoop.dfs.FSConstants$DatanodeReportType");
    public static final Serializer<DatanodeReportType> DATANODE_REPORT_TYPE_SERIALIZER_V19_V20 =
        new EnumSerializer<DatanodeReportType>(DatanodeReportType.class, "org.apache.hadoop.hdfs.protocol.FSConstants$DatanodeReportType");
    public static final Serializer<FSEnums.SafeModeAction> SAFE_MODE_ACTION_SERIALIZER_V18 =
            new EnumSerializer<FSEnums.SafeModeAction>(SafeModeAction.class, "org.apache.hadoop.dfs.FSConstants$SafeModeAction");
    public static final Serializer<FSEnums.SafeModeAction> SAFE_MODE_ACTION_SERIALIZER_V19_V20 =
            new EnumSerializer<FSEnums.SafeModeAction>(SafeModeAction.class, "org.apache.hadoop.hdfs.protocol.FSConstants$SafeModeAction");
    public static final Serializer<UpgradeAction> UPGRADE_ACTION_SERIALIZER_V18 =
            new EnumSerializer<FSEnums.UpgradeAction>(UpgradeAction.class, "org.apache.hadoop.dfs.FSConstants$UpgradeAction");
    public static final Serializer<UpgradeAction> UPGRADE_ACTION_SERIALIZER_V19_V20 =
            new EnumSerializer<FSEnums.UpgradeAction>(UpgradeAction.class, "org.apache.hadoop.hdfs.protocol.FSConstants$UpgradeAction");
    /**
     * The modes are distinct powers of two, so flags can be combined with OR: CREATE with
     * OVERWRITE gives 3. ANDing a combined value with a flag's mode tests whether that flag is
     * present.
     */
    public static enum CreateFlag {
        CREATE(1),
        OVERWRITE(2),
        APPEND(4);

        private int mode;

        CreateFlag(int mode) {
            this.mode = mode;
        }

        /**
         * Get the internal mode representation.
         */
        int getMode() {
            return mode;
        }
    }

    public static final Serializer<CreateFlag> CREATE_FLAG_SERIALIZER_V21 = new EnumSerializer<CreateFlag>(CreateFlag.class, "org.apache.hadoop.fs.CreateFlag");
}
