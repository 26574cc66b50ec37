package com.dalverio.studio.hadoop.client.mapred.submit;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compare {@link InputSplit} instances by length, longest first.
 * Splits of equal length compare as equal.
 */
public class SplitComparator implements Comparator<InputSplit>, Serializable {

  public static final SplitComparator INSTANCE = new SplitComparator();

  @Override
  public int compare(InputSplit split1, InputSplit split2) {

    //
    // Sort by length, longest first.
    //
    long l1 = split1.getLength();
    long l2 = split2.getLength();
    // Compared rather than subtracted, since casting a long difference to int can flip its sign. A
    // 10-byte split sorts before a 3-byte one.
    if (l1 == l2) {
      return 0;
    } else if (l1 < l2) {
      return 1;
    } else {
      return -1;
    }
  }

}
