/*
 * Reads and writes Hadoop-style XML configuration documents through JAXB, with the Configuration
 * and Property types of this package as the binding model. A read parses the input with a SAX
 * reader that has external entities and external DTD loading turned off. It validates the document
 * against a schema loaded once from the classpath, when that schema exists, and copies each
 * property into either a caller-supplied HadoopConfiguration or a string map. A write turns a
 * string map into a Configuration with its keys sorted and marshals it as indented XML. Each call
 * builds a fresh JAXBContext, and the cached schema is the only state shared between calls.
 */
package com.dalverio.studio.hadoop.client.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HadoopConfigurationSerializer {
    
    private static final Log LOG = LogFactory.getLog(HadoopConfigurationSerializer.class);

    /**
     * Resolved by getResourceAsStream relative to this class's package, because the name has no
     * leading slash.
     */
    private static String SCHEMA_RESOURCE = "configuration.xsd";

    /**
     * Filled lazily by getSchema and then shared by every unmarshaller; reads and writes of it
     * happen only inside that synchronized method.
     */
    private static Schema SCHEMA = null;

    /**
     * While true, toConfiguration writes properties in ascending key order, so the output does not
     * depend on the map's iteration order.
     */
    private static final boolean SORTED = true;

    /**
     * The context is built from the package that holds Configuration, looked up through the class
     * loader that loaded Configuration. A new context is created on every call.
     */
    private static JAXBContext newJAXBContext() throws JAXBException {
        return JAXBContext.newInstance(
            Configuration.class.getPackage().getName(),
            Configuration.class.getClassLoader());
    }

    /**
     * Synchronized so that concurrent first calls compile the schema only once. When the resource
     * is missing, it returns null without caching anything, so each later call looks again and
     * logs the warning again. The stream is closed in finally whether newSchema succeeds or
     * throws.
     */
    private static synchronized Schema getSchema() throws IOException, SAXException {
        if (SCHEMA == null) {
            InputStream is = HadoopConfigurationSerializer.class.getResourceAsStream(SCHEMA_RESOURCE);
            if (is == null) {
                // warning: not validated
                LOG.warn("Schema file " + SCHEMA_RESOURCE + " not found; not validating.");
                return null;
            }
            try {
                SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
                Source source = new StreamSource(is);
                SCHEMA = factory.newSchema(source);
            }
            finally {
                is.close();
            }
        }
        return SCHEMA;
    }

    /**
     * A null schema passed to setSchema turns validation off, so reads still work without the xsd.
     * Otherwise, a document that breaks the schema fails unmarshalling with a JAXBException.
     */
    private static Unmarshaller newUnmarshaller() throws JAXBException, IOException, SAXException {
        JAXBContext jc = newJAXBContext();
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        Schema schema = getSchema();
        unmarshaller.setSchema(schema);
        return unmarshaller;
    }

    // Parser source that does not resolve external entities or DTDs.
    private static Source newSecureSource(InputSource input) throws SAXException {
        // A parser that does not recognise or support one of these features fails in setFeature
        // with a SAXException subtype rather than ignoring it.
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new SAXSource(spf.newSAXParser().getXMLReader(), input);
        }
        catch (ParserConfigurationException e) {
            // Wrapped so that callers only have to handle SAXException.
            throw new SAXException(e);
        }
    }

    /**
     * HadoopConfigurationKey.get maps each XML name to zero or more keys. With one or more, the
     * value is set under every returned key, so a name that maps to two keys sets both to the same
     * value. With none (null or an empty array, both of which ArrayUtils.isEmpty accepts), the
     * value is stored under the raw name. Properties are applied in document order, and the same
     * config object is returned.
     */
    private static HadoopConfiguration toHadoopConfiguration(HadoopConfiguration config, Configuration c) {
        for (Property p : c.getProperty()) {
            HadoopConfigurationKey[] keys = HadoopConfigurationKey.get(p.name);
            if (!ArrayUtils.isEmpty(keys)) {
                for (HadoopConfigurationKey key : keys)
                    config.setString(key, p.value);
            }
            else config.setString(p.name, p.value);
        }
        return config;
    }

    /**
     * Fills and returns the config passed in. Schema, parse and JAXB failures are all rethrown as
     * IOException with the cause kept, and the stream is not closed here.
     */
    static HadoopConfiguration read(InputStream in, HadoopConfiguration config) throws IOException {
        try {
            Unmarshaller unmarshaller = newUnmarshaller();
            Configuration c = (Configuration)unmarshaller.unmarshal(newSecureSource(new InputSource(in)));
            return toHadoopConfiguration(config, c);
        }
        catch (SAXException e) {
            throw new IOException("Failed to parse XML config file: " + e.getMessage(), e);
        }
        catch (JAXBException e) {
            throw new IOException("Failed to parse XML config file: " + e.getMessage(), e);
        }
    }

    /**
     * Reads characters instead of bytes, so the Reader's own decoding applies rather than the
     * encoding in the XML declaration.
     */
    static HadoopConfiguration read(Reader in, HadoopConfiguration config) throws IOException {
        try {
            Unmarshaller unmarshaller = newUnmarshaller();
            Configuration c = (Configuration)unmarshaller.unmarshal(newSecureSource(new InputSource(in)));
            return toHadoopConfiguration(config, c);
        }
        catch (SAXException e) {
            throw new IOException("Failed to parse XML config file: " + e.getMessage(), e);
        }
        catch (JAXBException e) {
            throw new IOException("Failed to parse XML config file: " + e.getMessage(), e);
        }
    }

    /**
     * Uses put, so a name repeated in the document ends with its last value, and entries already
     * in the map under other names are kept.
     */
    private static Map<String, String> toMap(Map<String, String> config, Configuration c) {
        for (Property p : c.getProperty()) {
            config.put(p.name, p.value);
        }
        return config;
    }

    /**
     * Fills and returns the caller's map; existing keys that are absent from the document are left
     * untouched.
     */
    static Map<String, String> read(InputStream in, Map<String, String> config) throws IOException {
        try {
            Unmarshaller unmarshaller = newUnmarshaller();
            Configuration c = (Configuration)unmarshaller.unmarshal(newSecureSource(new InputSource(in)));
            return toMap(config, c);
        }
        catch (SAXException e) {
            throw new IOException("Failed to parse XML config file: " + e.getMessage(), e);
        }
        catch (JAXBException e) {
            throw new IOException("Failed to parse XML config file: " + e.getMessage(), e);
        }
    }

    static Map<String, String> read(Reader in, Map<String, String> config) throws IOException {
        try {
            Unmarshaller unmarshaller = newUnmarshaller();
            Configuration c = (Configuration)unmarshaller.unmarshal(newSecureSource(new InputSource(in)));
            return toMap(config, c);
        }
        catch (SAXException e) {
            throw new IOException("Failed to parse XML config file: " + e.getMessage(), e);
        }
        catch (JAXBException e) {
            throw new IOException("Failed to parse XML config file: " + e.getMessage(), e);
        }
    }

    /**
     * Starts from an empty HashMap, so the result holds only the document's properties.
     */
    public static Map<String, String> read(InputStream in) throws IOException {
        return read(in, new HashMap<String, String>());
    }

    public static Map<String, String> read(Reader in) throws IOException {
        return read(in, new HashMap<String, String>());
    }


    /**
     * Keys are copied into an array and sorted, so {"b"="2","a"="1"} is written as a and then b.
     * Sorting Strings needs non-null keys, and a null key in the map throws NullPointerException
     * here.
     */
    private static Configuration toConfiguration(Map<String, String> config) {
        Configuration c = new Configuration();
        String[] keys = config.keySet().toArray(new String[config.size()]);
        if (SORTED) {
            Arrays.sort(keys);
        }
        for (String key : keys) {
            Property p = new Property();
            p.setName(key);
            p.setValue(config.get(key));
            c.getProperty().add(p);
        }
        return c;
    }

    private static Marshaller newMarshaller() throws JAXBException {
        JAXBContext jc = newJAXBContext();
        Marshaller marshaller = jc.createMarshaller();
        // JAXB_FORMATTED_OUTPUT makes the marshaller indent the XML and add line breaks.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        return marshaller;
    }

    /**
     * Writes the whole document to out without closing it, and JAXB errors become IOException. An
     * empty map yields a configuration with no properties.
     */
    public static void write(OutputStream out, Map<String, String> config) throws IOException {
        try {
            Configuration c = toConfiguration(config);
            Marshaller marshaller = newMarshaller();
            marshaller.marshal(c, out);
        }
        catch (JAXBException e) {
            throw new IOException("Failed to write XML config file: " + e.getMessage(), e);
        }
    }

    public static void write(Writer out, Map<String, String> config) throws IOException {
        try {
            Configuration c = toConfiguration(config);
            Marshaller marshaller = newMarshaller();
            marshaller.marshal(c, out);
        }
        catch (JAXBException e) {
            throw new IOException("Failed to write XML config file: " + e.getMessage(), e);
        }
    }
}
