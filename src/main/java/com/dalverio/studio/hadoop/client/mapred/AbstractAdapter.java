package com.dalverio.studio.hadoop.client.mapred;

/**
 * Common base class for the adapter objects.
 */
public class AbstractAdapter {
}
