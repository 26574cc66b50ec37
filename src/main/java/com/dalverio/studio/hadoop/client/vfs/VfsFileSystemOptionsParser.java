/*
 * Serves as the base for command-line tools that turn arguments into VFS file-system options. A
 * subclass supplies the Options, newCommandLine parses the arguments, and toFileSystemOptions
 * splits key/value strings into an ordered map. newFileSystemOptions then applies each map entry
 * to the config builder for the URI's scheme by reflectively calling a matching public setter.
 * printHelp renders usage from the same Options through the overridable usage, header and footer
 * hooks.
 */
package com.dalverio.studio.hadoop.client.vfs;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileSystemConfigBuilder;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileSystemOptions;

public abstract class VfsFileSystemOptionsParser {
    
    private static final Log LOG = LogFactory.getLog(VfsFileSystemOptionsParser.class);

    // Commons CLI
    
    protected static class VfsUsageException extends Exception {
        public VfsUsageException(String message) {
            super(message);
        }

        public VfsUsageException(String message, Throwable cause) {
            super(message, cause);
        }

        public VfsUsageException(Throwable cause) {
            super(cause);
        }
    }
    
    /**
     * Uses the runtime class name as the usage text, so each subclass shows its own name unless it
     * overrides this.
     */
    protected String getCommandUsage() {
        return getClass().getName();
    }
    
    protected String getCommandHeader() {
        return null;
    }
    
    protected String getCommandFooter() {
        return null;
    }
    
    protected abstract Options newOptions();
    
    protected CommandLineParser newCommandLineParser() {
        return new GnuParser();
    }
    
    /**
     * Accepts only public methods with exactly two parameters whose first is FileSystemOptions;
     * the second type is left to conversion in newFileSystemOptions. A null method yields false,
     * which lets newFileSystemOptions blank out rejected entries with null.
     */
    private static boolean isConfigurationMethod(Method method) {
        if (method == null)
            return false;
        if ((method.getModifiers() & Modifier.PUBLIC) == 0)
            return false;
        if (method.getParameterTypes().length != 2)
            return false;
        if (method.getParameterTypes()[0] != FileSystemOptions.class)
            return false;
        return true;
    }
    
    @CheckForNull
    protected CommandLine newCommandLine(String args[]) throws VfsUsageException {
        final Options options = newOptions();
        final CommandLineParser parser = newCommandLineParser();
        try {
            return parser.parse(options, args);
        } catch (MissingOptionException e) {
            throw new VfsUsageException("Required options were missing: " + e.getMessage(), e); //$NON-NLS-1$
        } catch (MissingArgumentException e) {
            throw new VfsUsageException(e);
        } catch (ParseException e) {
            throw new VfsUsageException(e);
        }
    }
    
    protected Map<? extends String, ? extends String> toFileSystemOptions(String[] in, char sep) {
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (in != null) {
            for (String opt : in) {
                // Default value is [key]:true
                int idx = opt.indexOf(sep);
                if (idx == -1) {
                    out.put(opt, "true"); //$NON-NLS-1$
                } else {
                    out.put(opt.substring(0, idx), opt.substring(idx + 1));
                }
            }
        }
        return out;
    }
    
    private <T extends Enum<T>> T toEnum(Class<T> type, String text) throws VfsUsageException {
        // Tries the constant name first, then falls back to each constant's toString(). On failure
        // the message lists every name, plus any toString text that differs from all the names.
        try {
            return Enum.valueOf(type, text);
        } catch (IllegalArgumentException e) {
            final Set<T> values = EnumSet.allOf(type);
            for (T value : values) {
                if (text.equals(value.toString()))
                    return value;
            }
            final List<String> texts = new ArrayList<String>();
            for (T value : values) {
                texts.add(value.name());
            }
            for (T value : values) {
                String tvalue = value.toString();
                if (!texts.contains(tvalue)) {
                    texts.add(tvalue);
                }
            }
            throw new VfsUsageException("Invalid value for " +  //$NON-NLS-1$
                            type.getSimpleName() +
                            ": " +  //$NON-NLS-1$
                            text +
                            "; valid enum values are " + texts); //$NON-NLS-1$
        }
    }
    
    protected FileSystemOptions newFileSystemOptions(FileSystemManager manager,
                                                     URI              uri,
                                                     Map<? extends String, ? extends String> options)
        throws Exception {

        LOG.info("Supported FileSystem schemes are " + //$NON-NLS-1$
                    Arrays.asList(manager.getSchemes()));

        FileSystemOptions   fsopts = new FileSystemOptions();
        final FileSystemConfigBuilder    builder =
            manager.getFileSystemConfigBuilder(uri.getScheme());

        // Unless the manager has a config builder registered for the scheme, no option can be
        // applied, so this is reported as a usage error.
        if (builder == null)
            throw new VfsUsageException("No FileSystemConfigBuilder for " + //$NON-NLS-1$
                            uri.getScheme() +
                            "; cannot apply options."); //$NON-NLS-1$

        Method[] methods = builder.getClass().getMethods();

        for (int i = 0; i < methods.length; i++) {
            Method meth = methods[i];
            if (isConfigurationMethod(meth)) {
                LOG.info("Found configuration method " +
                         meth.getName());
            } else {
                // Non-configuration methods are nulled out here so the option loop below skips
                // them through isConfigurationMethod's null check.
                methods[i] = null;
            }
        }

        methods_loop:
        for (Map.Entry<? extends String, ? extends String> e : options.entrySet()) {
            // For example, key "passiveMode" looks for "setPassiveMode"; only the first character
            // is upper-cased and the name must match exactly.
            String methodName = "set" + StringUtils.capitalize(e.getKey()); //$NON-NLS-1$
            for (Method method : methods) {
                if (isConfigurationMethod(method) && 
                    method.getName().equals(methodName)) {
                    Class<?> type = method.getParameterTypes()[1];
                    final String text = e.getValue();
                    Object value;
                    // Enum parameters go through toEnum so a bad value reports the valid
                    // constants; other types are converted from the string by ConvertUtils.
                    if (Enum.class.isAssignableFrom(type)) {
                        // Handle enums ourselves
                        @SuppressWarnings({ "unchecked", "rawtypes" })
                        final Object tmp = toEnum((Class) type, text);
                        value = tmp;
                    } else {
                        value = ConvertUtils.convert(e.getValue(), type);
                    }
                    LOG.info(methodName + "(" + value + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                    // Exceptions from the setter are not caught here and propagate out of this
                    // method, which declares Exception.
                    method.invoke(builder, fsopts, value);
                    // Stops at the first method in the array with a matching name and moves on to
                    // the next option.
                    continue methods_loop;
                }
            }
            // Reached only when no configuration method matched, so one unknown key aborts the
            // whole call. Setters already applied to fsopts for earlier entries are lost because
            // fsopts is never returned.
            throw new VfsUsageException("Invalid option " + e.getKey() + //$NON-NLS-1$
                        ". Cannot find a public method " +  //$NON-NLS-1$
                        methodName + "(FileSystemOptions, T) on " +  //$NON-NLS-1$
                        builder.getClass());
        }
        return fsopts;
    }    
    
    protected void printHelp() {
        // Builds a fresh Options from newOptions on each call rather than reusing the set used for
        // parsing.
        printHelp(newOptions());
    }
    
    protected void printHelp(final Options options) {
        final HelpFormatter formatter = new HelpFormatter();
        formatter.setSyntaxPrefix("Usage: "); //$NON-NLS-1$
        formatter.setWidth(80);
        formatter.printHelp(getCommandUsage(),
                            getCommandHeader(),
                            options,
                            getCommandFooter());
    }

}
