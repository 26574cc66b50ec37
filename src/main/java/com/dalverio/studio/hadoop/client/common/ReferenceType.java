package com.dalverio.studio.hadoop.client.common;

/**
 * The kind of reference used to hold a stored value.
 */
public enum ReferenceType {

    /**
     * Each constant needs a matching case in ReferenceProperties.setProperty, or storing with it
     * throws IllegalArgumentException.
     */
    HARD,
    SOFT,
    WEAK
}
