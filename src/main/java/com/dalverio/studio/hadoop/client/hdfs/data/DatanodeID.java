package com.dalverio.studio.hadoop.client.hdfs.data;

/**
 * The primary identifier of a datanode: its name (host:port of the data transfer service), storage
 * ID and the info and IPC ports. DatanodeInfo's serializer reads and writes these fields.
 */
public class DatanodeID {

    protected String name;
    protected String storageID;
    protected int infoPort;
    protected int ipcPort;

    /**
     * host:port used to reach the datanode's data transfer service.
     */
    public String getName() {
        return name;
    }

    public int getIpcPort() {
        return ipcPort;
    }

}
