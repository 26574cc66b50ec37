/*
 * Parses Hadoop-style command-line options with Commons CLI, builds a JobSubmission from them,
 * submits the job and returns its JobID. call() adds the configuration sources in a fixed order:
 * first the standard configuration, then each --hadoopconf file, then the jar, then the input and
 * output paths. Next come the -D properties, then the monitor interval and the verbose dump. The
 * submitter is closed whether or not submission succeeds. main() turns any failure, including the
 * help request, into exit status 1.
 */
package com.dalverio.studio.hadoop.client.mapred;

import com.dalverio.studio.hadoop.client.HadoopClientException;
import com.dalverio.studio.hadoop.client.config.HadoopConfiguration;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.mapred.data.JobID;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.ArrayUtils;

/**
 * A main class. This supports a subset of the command line
 * options to Hadoop or Tool, and uses JobSubmission.
 */
public class Main implements Callable<JobID> {

    /**
     * Raw arguments as given to main(); they are scanned for help flags and then parsed on each
     * call().
     */
    private final String[] args;

    public Main(String[] args) {
        super();
        this.args = args;
    }
    
    /**
     * OptionBuilder keeps its settings in static state, so each run of static calls configures one
     * option and create() builds it and clears the builder for the next one; the calls for one
     * option must not be split up or reordered.
     */
    @SuppressWarnings("static-access")
    protected Options newOptions() {
        Options options = new Options();

        OptionBuilder.withLongOpt("hadoopconf");
        OptionBuilder.hasArgs();
        OptionBuilder.withArgName("filename");
        OptionBuilder.withDescription("The names or resource paths of pre-existing Hadoop configuration files to read and include.");
        options.addOption(OptionBuilder.create());
     
        OptionBuilder.withLongOpt("stdhadoopconf");
        OptionBuilder.withDescription("Load the 'standard' Hadoop configuration files or resources. This option is usually required.");
        options.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("jobconf");
        OptionBuilder.hasArgs();
        OptionBuilder.withArgName("name=value");
        OptionBuilder.withDescription("Explicitly sets a Hadoop configuration parameter.");
        // Passing 'D' gives this option the short form -D alongside --jobconf, so -D a=b works as
        // in Hadoop's own tools.
        options.addOption(OptionBuilder.create('D'));
        
        OptionBuilder.withLongOpt("verbose");
        OptionBuilder.withDescription("Dumps the configuration to the console before running the job.");
        options.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("monitor");
        OptionBuilder.withDescription("Monitors the job and terminates when the job is complete.");
        options.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("help");
        OptionBuilder.withDescription("Displays help and usage information.");
        options.addOption(OptionBuilder.create('h'));
        
        OptionBuilder.withLongOpt("input");
        OptionBuilder.hasArgs();
        OptionBuilder.withArgName("file/dir");
        // Marked required, so parsing without --input fails with MissingOptionException; hasArgs()
        // lets one --input take several paths.
        OptionBuilder.isRequired();
        options.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("output");
        OptionBuilder.hasArg();
        OptionBuilder.withArgName("dir");
        OptionBuilder.isRequired();
        options.addOption(OptionBuilder.create());
        
        return options;
    }

    protected CommandLineParser newCommandLineParser() {
        return new GnuParser();
    }
    
    /**
     * Returns the parsed command line, or throws HadoopClientException for a help request or any
     * parse error, so call() never goes on to submit in those cases.
     */
    protected CommandLine parseOptions() throws HadoopClientException {
        Options options = newOptions();
        
        CommandLineParser parser = newCommandLineParser();

        try {
            // Help is looked for before parsing, so -h needs none of the required options.
            if (ArrayUtils.contains(args, "-h") || ArrayUtils.contains(args, "-help")
                    || ArrayUtils.contains(args, "--help")) {
                HelpFormatter formatter = new HelpFormatter();
                formatter.setWidth(80);
                formatter.printHelp(getClass().getName(), options);
                // Throwing after printing stops call() before anything is submitted; main() then
                // prints the stack trace and exits with status 1.
                throw new HadoopClientException("Printed help; exiting.");
            }

            return parser.parse(options, args);
        } catch (MissingOptionException e) {
            // For example, omitting --output lands here, and the message names the missing option.
            // These two subclass catches must come before the ParseException catch, or they would
            // be unreachable and fail to compile.
            throw new HadoopClientException("Required options were missing: " + e.getMessage(), e);
        } catch (MissingArgumentException e) {
            throw new HadoopClientException(e);
        } catch (ParseException e) {
            throw new HadoopClientException(e);
        }
    }
    
    /**
     * Protected so subclasses can set more job fields from the parsed options; getOptionValues and
     * getOptionValue return null for an absent option, hence the checks.
     */
    protected void initSubmission(JobSubmission submission, CommandLine cmd) throws IOException {
        String input[] = cmd.getOptionValues("input");
        if (input != null && input.length > 0) {
            submission.setInputPaths(input);
        }
        
        String output = cmd.getOptionValue("output");
        if (output != null) {
            submission.setOutputPath(output);
        }
    }

    @Override
    public JobID call() throws Exception {
        CommandLine cmd = parseOptions();
        
        JobSubmission submission = new JobSubmission();
        
        if (cmd.hasOption("stdhadoopconf")) {
            submission.addHadoopConfigurations();
        }
        
        String[] filenames = cmd.getOptionValues("hadoopconf");
        if (filenames != null) {
            for (String filename : filenames) {
                submission.addHadoopConfiguration(filename);
            }
        }
        
        // The job jar is located from the class file of Main itself.
        submission.setJarFileByClass(Main.class);
        
        initSubmission(submission, cmd);
        
        // Applied after every configuration file has been added, so these properties are set last.
        String[] jobconf = cmd.getOptionValues("jobconf");
        if (jobconf != null) {
            HadoopConfiguration config = submission.getHadoopConfiguration();
            for (String prop : jobconf) {
                // Splits at the first '=' only: "a=b=c" sets key "a" to "b=c", "a=" sets "a" to
                // the empty string, and a bare "flag" is set to "true".
                int idx = prop.indexOf('=');
                if (idx == -1)
                    config.setString(prop, "true");
                else {
                    config.setString(prop.substring(0, idx), prop.substring(idx+1));
                }
            }
        }
        
        // submit() polls the job at this interval, printing its progress, until it completes.
        if (cmd.hasOption("monitor")) {
            submission.getHadoopConfiguration().setInteger(HadoopConfigurationKey.MAPREDUCE_CLIENT_PROGRESSMONITOR_POLLINTERVAL, 1000);
        }
        
        if (cmd.hasOption("verbose")) {
            // Printed after all settings are applied, so the output shows what will actually be
            // submitted.
            System.out.println(submission);
        }
        
        JobSubmitter submitter = submission.newJobSubmitter();
        
        try {
            return submitter.submit();
        } finally {
            // Runs even when submit() throws, so the submitter is always closed before the
            // exception reaches main().
            submitter.close();
        }
    }

    public static void main(String[] args) throws Exception {
        // An SSHTUNNEL proxy leaves the prompt relay of SSHEnvironment exported over RMI, which
        // keeps the JVM alive, so the run ends with an exit status, non-zero when it fails.
        try {
            new Main(args).call();
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        // Reached only when call() returns normally.
        System.exit(0);
    }

}
