/*
 * Carries the stream position where the checksum failed alongside the message, and exposes it
 * through getPos.
 */
package com.dalverio.studio.hadoop.client.hdfs.impl;

import com.dalverio.studio.hadoop.client.HadoopClientException;

/** Thrown for checksum errors. */
public class ChecksumException extends HadoopClientException {

  private long pos;

  public ChecksumException(String message, long pos) {
    super(message);
    this.pos = pos;
  }

  public long getPos() {
    return pos;
  }

}
