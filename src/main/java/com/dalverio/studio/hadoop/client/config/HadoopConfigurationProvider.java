/*
 * Supplies a HadoopConfiguration through one getter whose result is annotated @Nonnull.
 */
package com.dalverio.studio.hadoop.client.config;

import javax.annotation.Nonnull;

public interface HadoopConfigurationProvider {
    
    @Nonnull
    HadoopConfiguration getHadoopConfiguration();
    
}
