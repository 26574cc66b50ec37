package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A SplitterFactory implements the InputFormat splitting algorithms, using one of the following mechanisms:
 * <ol>
 *  <li>By emulating the "known" Hadoop InputFormat classes, or</li>
 *  <li>Using Reflection to access the Hadoop InputFormat's methods.</li>
 * </ol>
 */
public class SplitterFactory {

    private static final Log LOG = LogFactory.getLog(SplitterFactory.class);

    /**
     * Known Hadoop classes using FileSplit
     */
    private static final Set<String> HADOOP_FILE_SPLIT_USERS = new HashSet<String>() {
        {
            // Hadoop file splitter algorithm used by InputFormat classes
            add("org.apache.hadoop.mapred.FileInputFormat");
            // Hadoop subclasses of FileInputFormat
            add("org.apache.hadoop.mapred.TextInputFormat");
            // Names are matched exactly. A subclass that is not listed is caught later by checking
            // which class declares getSplits.
            add("org.apache.hadoop.mapred.KeyValueTextInputFormat");
            add("org.apache.hadoop.mapred.SequenceFileInputFormat");
            // Hadoop mapreduce FileInputFormat and its subclasses
            add("org.apache.hadoop.mapreduce.lib.input.FileInputFormat");
            add("org.apache.hadoop.mapreduce.lib.input.TextInputFormat");
            add("org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat");
        }
    };

    /**
     * Walks superclasses only, not interfaces. For example, a user class extending
     * mapreduce.lib.input.TextInputFormat returns true.
     */
    public static boolean isNewInputFormat(Class<?> type) {
        while (type != null) {
            if (type.getName().startsWith("org.apache.hadoop.mapreduce.")) {
                return true;
            }
            type = type.getSuperclass();
        }
        return false;
    }

    /**
     * Get a {@link SplitterSource} implementation for an InputFormat class of a given
     * {@link JobSubmission} to produce the {@link InputSplit} instances that will be encoded for the
     * remote Hadoop process.
     *
     * @param submission The submission that will be executing
     * @param formatName The name of the InputFormat class, or null if the job does not set one
     * @return A SplitterSource that produces splits comparable to those of formatName.
     */
    public static SplitterSource newSplitterSource(JobSubmission submission, String formatName) throws IOException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Job InputFormat is " + formatName);
        }
        // With no input format set, file splitting is used, the same as for the listed names.
        if (formatName == null) { // job without an explicit input format
            return new FileSplitterSource();
        }
        // Exact-name matches skip class loading altogether.
        if (HADOOP_FILE_SPLIT_USERS.contains(formatName)) {
            return new FileSplitterSource();
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = SplitterFactory.class.getClassLoader();
            }

            // Loaded without initialization through the context loader, falling back to this
            // class's loader.
            Class c_InputFormat = Class.forName(formatName, false, loader);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Job InputFormat class is " + c_InputFormat.getName());
            }
            try {
                String declare;
                if (isNewInputFormat(c_InputFormat)) {
                    Class<?> c_JobContext = Class.forName("org.apache.hadoop.mapreduce.JobContext", false, loader);
                    Method method = c_InputFormat.getMethod("getSplits", c_JobContext);
                    // A subclass that inherits getSplits from a listed class splits files the same
                    // way, so it is emulated too.
                    Class<?> c_declare = method.getDeclaringClass();
                    declare = c_declare.getName();
                } else {
                    Class<?> c_JobConf = Class.forName("org.apache.hadoop.mapred.JobConf", false, loader);
                    Method method = c_InputFormat.getMethod("getSplits", c_JobConf, int.class);
                    Class<?> c_declare = method.getDeclaringClass();
                    declare = c_declare.getName();
                }
                if (HADOOP_FILE_SPLIT_USERS.contains(declare)) {
                    return new FileSplitterSource();
                }
            } catch (NoSuchMethodException e) {
                // A failed lookup is only logged. The code falls through to reflection, which
                // repeats the same getMethod lookup when splits are requested.
                LOG.error("Failed to find getSplits method on InputFormat class " + formatName, e);
            } catch (SecurityException e) {
                LOG.error("Failed to access getSplits method on InputFormat class " + formatName, e);
            }
            LOG.warn("Using reflection to access unknown InputFormat " + formatName + "; if this is a standard format, please request an emulation from Northwind Labs");
            return new ReflectionSplitterSource(c_InputFormat);

        } catch (ClassNotFoundException e) {
            // Only a class that cannot be loaded aborts here.
            throw new IOException("Failed to load InputFormat class " + formatName, e);
        }
    }

    /**
     * Get the {@link SplitEncoder} instance to encode a list of {@link InputSplit} instances
     *
     * @param submission The submission whose protocol supplies the encoder
     * @return An instance of an implementation of the {@link SplitEncoder} appropriate for the client.
     * @throws IOException
     */
    public static SplitEncoder newSplitEncoder(JobSubmission submission) throws IOException {
        // The submission's protocol picks the encoder, so the split file format follows that
        // protocol.
        return submission.getHadoopProtocol().newImplementation(SplitEncoder.class, null);

    }

}
