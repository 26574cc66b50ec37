package com.dalverio.studio.hadoop.client.mapred.data;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * Base of the job, task and attempt identifiers: holds the number that each subclass qualifies.
 * Two IDs are equal only when they are of the same class and have the same number; subclasses
 * compare their own parts after that.
 */
public abstract class ID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;

    protected ID(int id) {
        this.id = id;
    }

    /**
     * @return the number of this ID
     */
    public int getID() {
        return id;
    }

    /**
     * A format without grouping that pads numbers with zeros to the given number of digits, e.g.
     * 3 with 4 digits becomes "0003".
     */
    protected static NumberFormat getNumberFormat(int digits) {
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMinimumIntegerDigits(digits);
        return format;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return id == ((ID) obj).id;
    }
}
