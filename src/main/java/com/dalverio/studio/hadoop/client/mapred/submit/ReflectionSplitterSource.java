/*
 * Produces a job's input splits by calling its InputFormat's own getSplits method through
 * reflection, so the Hadoop classes are found at run time. getSplits picks a path by whether the
 * format class descends from the org.apache.hadoop.mapreduce package: the new path calls
 * getSplits(JobContext) with a mapreduce Job, and the old path calls getSplits(JobConf, int). Both
 * paths first build a JobConf from the submission's configuration and create the format through
 * Hadoop's ReflectionUtils.newInstance with that JobConf. Each split object returned is wrapped in
 * a ReflectionSplit.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Use the InputFormat class's getSplits function to retrieve the splits.
 */
public class ReflectionSplitterSource implements SplitterSource {

    private static final Log LOG = LogFactory.getLog(ReflectionSplitterSource.class);

    /**
     * Format class whose getSplits is called; a fresh instance of it is created on every getSplits
     * call.
     */
    private final Class<?> c_InputFormat;

    public ReflectionSplitterSource(Class<?> c_InputFormat) {
        this.c_InputFormat = c_InputFormat;
    }

    @Override
    public List<ReflectionSplit> getSplits(JobSubmitterImpl submitter, JobSubmission submission) throws IOException {
        try {
            // isNewInputFormat walks the superclass chain and returns true if any class name in it
            // starts with org.apache.hadoop.mapreduce.
            if (SplitterFactory.isNewInputFormat(c_InputFormat)) {
                return getV20Splits(submission);
            } else {
                return getV18V19Splits(submission);
            }
        } catch (InvocationTargetException e) {
            // The reflected call wraps whatever the InputFormat threw, so the cause is unwrapped
            // and the caller sees the format's own exception.
            if (e.getCause() != null) {
                throw new IOException(e.getCause());
            } else {
                throw new IOException(e);
            }
        } catch (Exception e) {
            // Other reflection failures, such as a missing method or class, also surface as
            // IOException, so callers handle a single exception type.
            throw new IOException(e);
        }
    }

    protected List<ReflectionSplit> getV20Splits(JobSubmission submission) throws Exception {

        Object o_JobConf = toJobConf(submission);
        Object o_InputFormat = toInstance(c_InputFormat, o_JobConf);
        // The Job is built from the same JobConf, so the copied configuration reaches the new-API
        // format.
        Object o_Job = toJob(o_JobConf);
        // getMethod needs the exact parameter type; taking JobContext from the Job's superclass
        // gives the class that the Job instance was linked against.
        Class<?> c_JobContext = toJobContextClass(o_Job);
        Method m_InputFormat_getSplits = c_InputFormat.getMethod("getSplits", c_JobContext);
        // Job is passed where JobContext is declared because it is a subclass; the returned list
        // order is kept.
        List<?> splits = (List<?>) m_InputFormat_getSplits.invoke(o_InputFormat, o_Job);
        List<ReflectionSplit> out = new ArrayList<ReflectionSplit>();
        for (Object o : splits) {
            out.add(new ReflectionSplit(o));
        }
        return out;
    }

    // Return a non-null instance of a class using the ReflectionUtils newInstance method
    protected Object toInstance(Class<?> c, Object o_JobConf) throws Exception {
        // newInstance is looked up with the Configuration class taken from the JobConf's
        // superclass, since the parameter type must match exactly.
        Class<?> c_Configuration = toConfigurationClass(o_JobConf);
        Class<?> c_ReflectionUtils = loadClass("org.apache.hadoop.util.ReflectionUtils");
        Method m_ReflectionUtils_newInstance = c_ReflectionUtils.getMethod("newInstance", Class.class, c_Configuration);
        return m_ReflectionUtils_newInstance.invoke(null, c, o_JobConf);
    }

    // Return a non-null instance of the 0.20 mapreduce.Job class.
    protected Object toJob(Object o_JobConf) throws Exception {
        Class<?> c_Job = loadClass("org.apache.hadoop.mapreduce.Job");
        Class<?> c_Configuration = toConfigurationClass(o_JobConf);
        Constructor<?> m_Job_new = c_Job.getConstructor(c_Configuration);

        return m_Job_new.newInstance(o_JobConf);

    }

    // Return the JobContext class for a given Job instance
    protected Class<?> toJobContextClass(Object o_Job) {
        Class<?> c_Job = o_Job.getClass();  // Should be Job
        assert c_Job.getName().endsWith("mapreduce.Job") : "c_Job is " + c_Job;
        // Depends on mapreduce.Job directly extending JobContext; the asserts only check this when
        // assertions are enabled.
        Class<?> c_JobContext = c_Job.getSuperclass();   // Should be JobContext
        assert c_JobContext.getName().endsWith(".JobContext") : "c_JobContext is " + c_JobContext;

        return c_JobContext;
    }

    private static String toString(Class<?> clazz) {
        // Loader and identity hash tell apart two same-named classes from different loaders.
        return clazz.getName() + " (loader " + clazz.getClassLoader() + ", id " + System.identityHashCode(clazz) + ")";
    }

    protected List<ReflectionSplit> getV18V19Splits(JobSubmission submission) throws Exception {
        Object o_JobConf = toJobConf(submission);
        Class<?> c_JobConf = o_JobConf.getClass();

        Object o_InputFormat = toInstance(c_InputFormat, o_JobConf);

        LOG.info("InputFormat is " + o_InputFormat);
        // If this fails while the names match, the two classes came from different loaders, which
        // the printed loader and id show.
        assert c_InputFormat.isInstance(o_InputFormat) : "InputFormat instance not of expected class: " + toString(o_InputFormat.getClass()) + " is not an instance of " + toString(c_InputFormat);

        Method m_InputFormat_getSplits = c_InputFormat.getMethod("getSplits", c_JobConf, int.class);
        // Negative counts are clamped, so -1 becomes 0.
        int numSplits = Math.max(submission.getNumMapTasks(), 0);

        Object[] splits = (Object[]) m_InputFormat_getSplits.invoke(o_InputFormat, o_JobConf, numSplits);
        List<ReflectionSplit> out = new ArrayList<ReflectionSplit>();
        for (Object o : splits) {
            out.add(new ReflectionSplit(o));
        }
        return out;
    }

    // Return a non-null instance of the mapred.JobConf class, populated from the submission's configuration.
    protected Object toJobConf(JobSubmission submission) throws Exception {
        Class<?> c_JobConf = loadClass("org.apache.hadoop.mapred.JobConf");

        Object o_JobConf = c_JobConf.newInstance();

        Method m_JobConf_set = c_JobConf.getMethod("set", String.class, String.class);
        // The configuration is flattened to strings for the submission's Hadoop version, and each
        // pair is set on the JobConf in turn.
        for (Map.Entry<String, String> e : submission.getHadoopConfiguration().toMap(submission.getHadoopVersion()).entrySet()) {
            m_JobConf_set.invoke(o_JobConf, e.getKey(), e.getValue());
        }

        return o_JobConf;
    }

    // Return the Configuration class for a given JobConf instance
    protected Class<?> toConfigurationClass(Object o_JobConf) {
        Class<?> c_JobConf = o_JobConf.getClass();  // Should be JobConf
        assert c_JobConf.getName().endsWith(".JobConf") : "c_JobConf is " + c_JobConf;
        Class<?> c_Configuration = c_JobConf.getSuperclass();
        assert c_Configuration.getName().endsWith(".Configuration") : "c_Configuration is " + c_Configuration;

        return c_Configuration;
    }

    // Load through the context loader if there is one, falling back to this class's loader
    private Class<?> loadClass(String className) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = getClass().getClassLoader();
        }
        // Passing false loads the class without running its static initialisers.
        return Class.forName(className, false, loader);
    }
}
