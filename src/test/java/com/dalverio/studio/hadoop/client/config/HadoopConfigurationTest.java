/*
 * Checks that HadoopConfiguration parses a site XML file into values that can be read by key
 * constant or by plain name. It also checks that writing the configuration for Hadoop 0.20.2 gives
 * XML that Hadoop's own Configuration reads back with the same values. Finally, it checks that a
 * truncated file or one with an unexpected element fails in the constructor with an IOException.
 */
package com.dalverio.studio.hadoop.client.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalverio.studio.hadoop.client.HadoopVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.hadoop.conf.Configuration;
import org.junit.Test;

/**
 * Hadoop's XML configuration files, read and written through HadoopConfiguration and checked
 * against Hadoop 0.20.2's own Configuration.
 */
public class HadoopConfigurationTest {

    /**
     * Besides plain values, the first property carries a description and a final flag. The last
     * key is read by its raw name only.
     */
    private static final String SITE = "<?xml version=\"1.0\"?>\n<configuration>\n"
            + "<property><name>fs.default.name</name><value>hdfs://nn:8020</value>"
            + "<description>the namenode</description><final>true</final></property>\n"
            + "<property><name>mapred.output.dir</name><value>/out</value></property>\n"
            + "<property><name>my.own.key</name><value>x</value></property>\n</configuration>\n";

    @Test
    public void hadoopFileReadAndWrittenInTheVersionsNames() throws IOException {
        HadoopConfiguration config = new HadoopConfiguration(new ByteArrayInputStream(SITE.getBytes(StandardCharsets.UTF_8)));
        assertEquals("hdfs://nn:8020", config.getString(HadoopConfigurationKey.FS_DEFAULT_NAME));
        // The value is stored under Hadoop 0.20.2's name mapred.output.dir but is found through
        // this constant, so the constant must resolve to that version's name.
        assertEquals("/out", config.getString(HadoopConfigurationKey.MAPREDUCE_OUTPUT_FILEOUTPUTFORMAT_OUTPUTDIR));
        assertEquals("x", config.getString("my.own.key"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        config.write(out, HadoopVersion.VERSION_0_20_2);
        // Passing false loads none of Hadoop's default resources, so every value read below comes
        // only from the XML that was just written.
        Configuration hadoop = new Configuration(false);
        hadoop.addResource(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("hdfs://nn:8020", hadoop.get("fs.default.name"));
        assertEquals("/out", hadoop.get("mapred.output.dir"));
        assertEquals("x", hadoop.get("my.own.key"));
    }

    @Test
    public void notAConfigurationFileIsAnIOException() {
        // The first input breaks off inside an unclosed property. The second is well-formed but
        // holds an element other than property. Both must throw IOException.
        for (String bad : new String[] { "<configuration><property>", "<configuration><other/></configuration>" }) {
            try {
                new HadoopConfiguration(new ByteArrayInputStream(bad.getBytes(StandardCharsets.UTF_8)));
                fail(bad);
            } catch (IOException expected) {
            }
        }
    }
}
