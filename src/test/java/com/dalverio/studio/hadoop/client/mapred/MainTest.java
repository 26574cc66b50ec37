package com.dalverio.studio.hadoop.client.mapred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalverio.studio.hadoop.client.HadoopClientException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Main's own branches that end before a job is built; the submission itself, -D and --verbose are
 * checked by MainIT against a real cluster.
 */
public class MainTest {

    @Test
    public void missingOutputIsReported() throws Exception {
        try {
            new Main(new String[] { "--input", "/in" }).call();
            fail("no --output was accepted");
        } catch (HadoopClientException e) {
            assertEquals("Required options were missing: Missing required option: output", e.getMessage());
        }
    }

    @Test
    public void helpPrintsUsageAndStops() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buf, true));
        try {
            // No configuration and no job tracker: anything past the parse would fail otherwise.
            new Main(new String[] { "-h", "--input", "/in", "--output", "/out" }).call();
            fail("-h went on");
        } catch (HadoopClientException e) {
            assertEquals("Printed help; exiting.", e.getMessage());
        } finally {
            System.setOut(out);
        }
        String usage = buf.toString();
        assertTrue(usage, usage.startsWith("usage: " + Main.class.getName()));
        assertTrue(usage, usage.contains("--monitor") && usage.contains("-D,--jobconf <name=value>"));
    }
}
