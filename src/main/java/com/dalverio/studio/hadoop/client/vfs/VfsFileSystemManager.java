package com.dalverio.studio.hadoop.client.vfs;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.impl.DefaultFileSystemManager;
import org.apache.commons.vfs.impl.StandardFileSystemManager;
import org.apache.commons.vfs.provider.FileProvider;
import org.apache.commons.vfs.provider.local.DefaultLocalFileProvider;

/**
 * This class is meant to ensure that a singleton instance of the VFS manager
 * is used.
 */
public class VfsFileSystemManager extends StandardFileSystemManager {
    
    /** Local file provider that never treats a name as an absolute local name. */
    private static class NoLocalFileProvider extends DefaultLocalFileProvider {
        public boolean isAbsoluteLocalName(String localName) {
            return false;
        }
    }

    private static final Log LOG = LogFactory.getLog(VfsFileSystemManager.class);

    private static VfsFileSystemManager INSTANCE;
    
    /**
     * The filesystem configuration XML.
     */
    public final static String CONFIG_RESOURCE = "providers.xml"; //$NON-NLS-1$
    public final static String PLUGIN_CONFIG_RESOURCE = "META-INF/vfs-providers.xml"; //$NON-NLS-1$

    // Creation and caching

    public static VfsFileSystemManager newInstance() throws FileSystemException {
        LOG.info("Creating VfsFileSystemManager with ClassLoader " +
                    Thread.currentThread().getContextClassLoader());
        VfsFileSystemManager manager = new VfsFileSystemManager();
        // Set before init() so that providers named in the configuration are loaded through the
        // caller's context class loader.
        manager.setClassLoader(Thread.currentThread().getContextClassLoader());
        // The relative name is resolved against the package of DefaultFileSystemManager, so this
        // loads the providers.xml bundled beside that class.
        manager.setConfiguration(DefaultFileSystemManager.class.getResource(CONFIG_RESOURCE));
        manager.init();
        // Registered after init() so the configured schemes are already present; this provider
        // answers false to every absolute local name check.
        manager.addProvider("hadoop_studio_local_file_provider_override", new NoLocalFileProvider());
        LOG.info("FileSystemManager understands " + Arrays.toString(manager.getSchemes()));
        return manager;
    }

    /**
     * Gets the shared {@link VfsFileSystemManager} instance. The instance
     * will automatically be initialized if it isn't already initialized.
     * View the info log to see what schemes were installed.
     *
     * @return the shared manager
     * @throws FileSystemException if initialization fails.
     */
    public static synchronized VfsFileSystemManager getInstance() throws FileSystemException {
        // A failed newInstance() leaves INSTANCE null, so the next call tries again.
        if (INSTANCE == null)
            INSTANCE = newInstance();
        return INSTANCE;
    }

    @Override
    public void addProvider(String[] urlSchemes, FileProvider provider)
            throws FileSystemException {

        // Schemes that already have a provider are dropped with a warning
        // instead of failing on the duplicate.

        String[] cleanSchemes = urlSchemes;
        for (String scheme : urlSchemes) {
            if (hasProvider(scheme)) {
                LOG.warn("Duplicate provider for scheme " + scheme + " ignored.");
                // Each removal yields a new array. If every scheme is taken, the provider is still
                // passed on with an empty scheme list.
                cleanSchemes = (String[]) ArrayUtils.removeElement(cleanSchemes, scheme);
            }
        }

        super.addProvider(cleanSchemes, provider);


    }

    @Override
    public void close() {
        // Closing this is bad medicine.
        synchronized(VfsFileSystemManager.class) {
            // Only closing the shared manager clears the cache, so the next getInstance() builds a
            // fresh one; other instances close without a warning.
            if (this == INSTANCE) {
                LOG.warn("Closing shared VfsFileSystemManager; things may break.",
                       new Exception("Location of unexpected VfsFileSystemManager.close()"));
                INSTANCE = null;
            }
        }
        super.close();
    }
    
}
