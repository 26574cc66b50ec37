package com.dalverio.studio.hadoop.client;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * A {@code HadoopAuthentication} provides credentials for a cluster.
 */
public interface HadoopAuthentication {
    
    /**
     * Return the username for this {@code HadoopAuthentication}.
     * 
     * @return
     */
    @Nonnull
    String getUsername();
    
    /**
     * Optionally the group of this {@code HadoopAuthentication}.
     * 
     * @return
     */
    @CheckForNull
    String getGroup();

}
