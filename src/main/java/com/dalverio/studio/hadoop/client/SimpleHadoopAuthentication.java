/*
 * Holds a fixed username and group pair as a HadoopAuthentication, with value-based equality so
 * two instances holding the same pair compare equal and hash alike.
 */
package com.dalverio.studio.hadoop.client;

import javax.annotation.concurrent.Immutable;

import org.apache.commons.lang.ObjectUtils;

/**
 * Simple {@code HadoopAuthentication} used when we want to explicitly
 * set the username and group.
 */
@Immutable
public class SimpleHadoopAuthentication implements HadoopAuthentication {

    private final String username;
    private final String group;

    public SimpleHadoopAuthentication(String username, String group) {
        this.username = username;
        this.group = group;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SimpleHadoopAuthentication)) {
            return false;
        }
        SimpleHadoopAuthentication sa = (SimpleHadoopAuthentication)obj;
        // ObjectUtils.equals treats two nulls as equal, so two instances that both have a null
        // group still match.
        return ObjectUtils.equals(getUsername(), sa.getUsername())
                && ObjectUtils.equals(getGroup(), sa.getGroup());
    }
    
    @Override
    public int hashCode() {
        // Uses 0 for a null field so the hash agrees with equals; with both fields null, 7 becomes
        // 47*7=329, then 47*329=15463.
        int hash = 7;
        hash = 47 * hash + (this.username != null ? this.username.hashCode() : 0);
        hash = 47 * hash + (this.group != null ? this.group.hashCode() : 0);
        return hash;
    }
    
    @Override
    public String toString() {
        // Prints as SimpleHadoopAuthentication(user:group), and string concatenation shows a
        // missing group as "null".
        return getClass().getSimpleName() + "(" + getUsername() + ":" + getGroup() + ")";
    }
}
