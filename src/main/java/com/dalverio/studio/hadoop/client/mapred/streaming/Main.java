/*
 * Adds Hadoop streaming options to the base job command line and turns their values into class
 * names and configuration settings on a JobSubmission. newOptions registers the extra options.
 * initSubmission lets the base class fill the submission first and then applies the streaming
 * options in a fixed order. A mapper or reducer value that names a loadable class is used as that
 * class; any other value is treated as a command, run through the pipe classes, and stored
 * URL-encoded in the configuration. main runs the whole submission and ends the JVM with an exit
 * status.
 */
package com.dalverio.studio.hadoop.client.mapred.streaming;

import com.dalverio.studio.hadoop.client.config.HadoopConfiguration;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.lang.StringUtils;

public class Main extends com.dalverio.studio.hadoop.client.mapred.Main {

    /**
     * Charset used to URL-encode mapper and reducer commands before they are stored in the
     * configuration.
     */
    private static final String STREAMING_URLENCODING = "UTF-8";
    /**
     * Prefix added to an input format given without a dot, so "TextInputFormat" becomes the
     * default below.
     */
    private static final String STREAMING_INPUTFORMAT_PACKAGE = "org.apache.hadoop.mapred.";
    private static final String STREAMING_INPUTFORMAT_DEFAULT = STREAMING_INPUTFORMAT_PACKAGE + "TextInputFormat";
    private static final String STREAMING_OUTPUTFORMAT_PACKAGE = "org.apache.hadoop.mapred.";
    private static final String STREAMING_OUTPUTFORMAT_DEFAULT = STREAMING_OUTPUTFORMAT_PACKAGE + "TextOutputFormat";
    private static final String STREAMING_COMBINER_CLASS_AGGREGATE = "org.apache.hadoop.mapred.lib.aggregate.ValueAggregatorCombiner";
    private static final String STREAMING_MAP_CLASS_PIPE = "org.apache.hadoop.streaming.PipeMapper";
    private static final String STREAMING_MAPRUNNER_CLASS_PIPE = "org.apache.hadoop.streaming.PipeMapRunner";
    private static final String STREAMING_REDUCER_CLASS_AGGREGATE = "org.apache.hadoop.mapred.lib.aggregate.ValueAggregatorReducer";
    private static final String STREAMING_REDUCER_CLASS_PIPE = "org.apache.hadoop.streaming.PipeReducer";
    private static final String STREAMING_REDUCER_NAME_AGGREGATE = "aggregate";
    private static final String STREAMING_REDUCER_NAME_NONE = "NONE";
    /**
     * Jar entries under classes/ or lib/ are always unpacked; each -file value is appended to this
     * as another alternative.
     */
    private static final String DEFAULT_UNPACK_PATTERN = "(?:classes/|lib/).*";

    public Main(String[] args) {
        super(args);
    }

    @Override
    protected Options newOptions() {
        // Starting from the base options keeps every base option; the streaming ones are added to
        // the same set.
        Options options = super.newOptions();

        // OptionBuilder keeps its settings in static state until create() uses and clears them, so
        // each withLongOpt/hasArg/withArgName group must come directly before its own create call.
        OptionBuilder.withLongOpt("inputformat");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("TextInputFormat|SequenceFileAsTextInputFormat|JavaClassName");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("outputformat");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("TextOutputFormat|JavaClassName");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("mapper");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("mapper");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("combiner");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("JavaClassName");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("partitioner");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("JavaClassName");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("reducer");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("reducer");
        options.addOption(OptionBuilder.create());

        // file and cmdenv use hasArgs, so they can carry several values, which are read back as
        // arrays with getOptionValues.
        OptionBuilder.withLongOpt("file");
        OptionBuilder.hasArgs();
        OptionBuilder.withArgName("file");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("cmdenv");
        OptionBuilder.hasArgs();
        OptionBuilder.withArgName("name=value");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("mapdebug");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("script");
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("reducedebug");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("script");
        options.addOption(OptionBuilder.create());

        return options;
    }

    /**
     * Checks the text as a dotted Java name one character at a time, with initial marking the
     * start of each segment. The first bad character prints a message and returns false; for
     * example, "cat -n" fails on the space at index 3. A well-formed name must then load through
     * the context class loader, or through this class's own loader when there is none. Passing
     * false to forName loads the class without running its static initializers.
     */
    private static final boolean isClassName(String s) {
        boolean initial = true;

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (initial) {
                if (Character.isJavaIdentifierStart(c)) {
                    initial = false;
                    continue;
                }
            } else {
                if (c == '.') {
                    initial = true;
                    continue;
                } else if (Character.isJavaIdentifierPart(c)) {
                    continue;
                }
            }

            System.err.println(s + " is not a classname: Bad character " + c + " at index " + i + "; maybe it's a command.");
            return false;
        }

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Main.class.getClassLoader();
        }

        try {
            Class.forName(s, false, loader);
            return true;
        } catch (ClassNotFoundException e) {
            System.err.println("Class not found: " + s + " in " + loader);
            return false;
        }
    }

    @Override
    protected void initSubmission(JobSubmission submission, CommandLine cmd) throws IOException {
        // The base settings are applied first so that the streaming values below can override
        // them.
        super.initSubmission(submission, cmd);

        HadoopConfiguration config = submission.getHadoopConfiguration();

        String inputformat = cmd.getOptionValue("inputformat");
        if (inputformat == null) {
            inputformat = STREAMING_INPUTFORMAT_DEFAULT;
        } else if (inputformat.indexOf('.') == -1) {
            inputformat = STREAMING_INPUTFORMAT_PACKAGE + inputformat;
        }

        if (!isClassName(inputformat)) {
            throw new HadoopStreamingException("Invalid input format specified: " + inputformat);
        }
        submission.setInputFormatClassName(inputformat);

        String outputformat = cmd.getOptionValue("outputformat");
        if (outputformat == null) {
            outputformat = STREAMING_OUTPUTFORMAT_DEFAULT;
        } else if (outputformat.indexOf('.') == -1) {
            outputformat = STREAMING_OUTPUTFORMAT_PACKAGE + outputformat;
        }

        if (!isClassName(outputformat)) {
            throw new HadoopStreamingException("Invalid output format specified: " + outputformat);
        }
        submission.setOutputFormatClassName(outputformat);

        String mapper = cmd.getOptionValue("mapper");
        // Without -mapper, no mapper class or map runner is set here.
        if (mapper != null) {
            if (isClassName(mapper)) {
                submission.setMapperClassName(mapper);
            } else {
                // These asserts run only with assertions enabled; they check that the pipe classes
                // load before they are configured.
                assert isClassName(STREAMING_MAP_CLASS_PIPE);
                assert isClassName(STREAMING_MAPRUNNER_CLASS_PIPE);
                submission.setMapperClassName(STREAMING_MAP_CLASS_PIPE);
                config.setString(HadoopConfigurationKey.MAPREDUCE_MAP_RUNNER_CLASS, STREAMING_MAPRUNNER_CLASS_PIPE);
                // The command is stored URL-encoded, so "cat -n" is kept as "cat+-n".
                config.setString("stream.map.streamprocessor", URLEncoder.encode(mapper, STREAMING_URLENCODING));
            }
        }
        String combiner = cmd.getOptionValue("combiner");

        if (combiner != null) {
            if (!isClassName(combiner)) {
                throw new HadoopStreamingException("Invalid combiner specified.");
            }
            submission.setCombinerClassName(combiner);
        }

        String partitioner = cmd.getOptionValue("partitioner");
        if (partitioner != null) {
            if (!isClassName(partitioner)) {
                throw new HadoopStreamingException("Invalid partitioner specified.");
            }
            submission.setPartitionerClassName(partitioner);
        }

        String reducer = cmd.getOptionValue("reducer");
        // A missing reducer or "NONE" gives a map-only job with zero reduce tasks.
        if (reducer == null || STREAMING_REDUCER_NAME_NONE.equals(reducer)) {
            submission.setNumReduceTasks(0);
        } else if (STREAMING_REDUCER_NAME_AGGREGATE.equals(reducer)) {
            assert isClassName(STREAMING_COMBINER_CLASS_AGGREGATE);
            assert isClassName(STREAMING_REDUCER_CLASS_AGGREGATE);
            submission.setCombinerClassName(STREAMING_COMBINER_CLASS_AGGREGATE);
            submission.setReducerClassName(STREAMING_REDUCER_CLASS_AGGREGATE);
        } else {
            // As with the mapper, a loadable class name is used directly; anything else is run as
            // a command through PipeReducer.
            if (isClassName(reducer)) {
                submission.setReducerClassName(reducer);
            } else {
                assert isClassName(STREAMING_REDUCER_CLASS_PIPE);
                submission.setReducerClassName(STREAMING_REDUCER_CLASS_PIPE);
                config.setString("stream.reduce.streamprocessor", URLEncoder.encode(reducer, STREAMING_URLENCODING));
            }
        }

        String[] environment = cmd.getOptionValues("cmdenv");
        if (environment != null && environment.length > 0) {
            // The values are joined with single spaces, so A=1 and B=2 give "A=1 B=2".
            config.setString("stream.addenvironment", StringUtils.join(environment, ' '));
        }

        String script = cmd.getOptionValue("mapdebug");
        if (script != null) {
            config.setString(HadoopConfigurationKey.MAPREDUCE_MAP_DEBUG_SCRIPT, script);
        }

        script = cmd.getOptionValue("reducedebug");
        if (script != null) {
            config.setString(HadoopConfigurationKey.MAPREDUCE_REDUCE_DEBUG_SCRIPT, script);
        }

        String[] files = cmd.getOptionValues("file");
        if (files != null && files.length > 0) {
            StringBuilder regex = new StringBuilder(DEFAULT_UNPACK_PATTERN);
            for (String file : files) {
                // Pattern.quote makes each file name match literally; for example, run.py gives
                // "(?:classes/|lib/).*|(?:\Qrun.py\E)".
                regex.append("|(?:").append(Pattern.quote(file)).append(")");
            }
            config.setString("mapreduce.job.jar.unpack.pattern", regex.toString());
        }
        // These settings apply to every streaming job, whatever mapper or reducer was chosen. Map
        // output and job output key and value are fixed to Text.
        submission.setCacheCreateSymlinks(true);
        submission.setMapOutputKeyClassName("org.apache.hadoop.io.Text");
        submission.setMapOutputValueClassName("org.apache.hadoop.io.Text");
        config.setString(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_KEY_CLASS, "org.apache.hadoop.io.Text");
        config.setString(HadoopConfigurationKey.MAPREDUCE_JOB_OUTPUT_VALUE_CLASS, "org.apache.hadoop.io.Text");

    }

    public static void main(String[] args) throws Exception {
        // An SSHTUNNEL proxy leaves the prompt relay of SSHEnvironment exported over RMI, which
        // keeps the JVM alive, so the run ends with an exit status, non-zero when it fails.
        try {
            // The catch takes Throwable, not only Exception, so errors also print a stack trace
            // and give exit status 1.
            new Main(args).call();
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        System.exit(0);
    }
}
