/*
 * Holds Hadoop client settings as strings in two maps: values for known HadoopConfigurationKey
 * constants in an EnumMap, and everything else by raw name in a HashMap. String names are resolved
 * through HadoopConfigurationKey.get, which can map one name to several keys, and a name that
 * resolves reads and writes only the keyed map. Typed setters store text, and typed getters parse
 * it on read with Commons BeanUtils ConvertUtils. Reading and writing go through
 * HadoopConfigurationSerializer, and output is first turned into a name-to-value map by the
 * version's HadoopProtocol.
 */
package com.dalverio.studio.hadoop.client.config;

import com.dalverio.studio.hadoop.client.HadoopVersion;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.WillNotClose;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HadoopConfiguration
{
    private static final Log LOG = LogFactory.getLog(HadoopConfiguration.class);
    
    private final Map<HadoopConfigurationKey,String> valuesKeyed;
    private final Map<String,String> valuesExtra;

    public HadoopConfiguration()
    {
        this.valuesKeyed = new EnumMap<HadoopConfigurationKey, String>(HadoopConfigurationKey.class);
        this.valuesExtra = new HashMap<String, String>();
    }

    /**
     * putAll copies the entries into fresh maps, so the new configuration does not share map
     * instances with in.
     */
    public HadoopConfiguration(HadoopConfiguration in)
    {
        this();
        setAll(in);
    }
    
    public HadoopConfiguration(@WillNotClose InputStream in) throws IOException
    {
        this();
        if (in == null)
        {
            throw new NullPointerException("InputStream was null when constructing HadoopConfiguration");
        }
        // The stream is left open for the caller to close.
        HadoopConfigurationSerializer.read(in, this);
    }

    public HadoopConfiguration(@WillNotClose Reader in) throws IOException
    {
        this();
        if (in == null)
        {
            throw new NullPointerException("Reader was null when constructing HadoopConfiguration");
        }
        HadoopConfigurationSerializer.read(in, this);
    }

    /**
     * Names are resolved as in setAll: known names go to the keyed map, unknown ones to the
     * extras, and a null value stores nothing.
     */
    public HadoopConfiguration(Map<String,String> in)
    {
        this();
        clear();
        setAll(in);
    }
    
    /**
     * Returns the live map, so changes made through it alter this configuration.
     */
    public Map<HadoopConfigurationKey, String> getValuesKeyed()
    {
        return valuesKeyed;
    }

    public Map<String, String> getValuesExtra()
    {
        return valuesExtra;
    }

    /**
     * Returns {@code true} if size() == 0
     */
    public boolean isEmpty()
    {
        return getValuesKeyed().isEmpty() && getValuesExtra().isEmpty();
    }

    public int size()
    {
        // Counts map entries, so a name mapped to two keys and set once adds 2.
        return getValuesKeyed().size() + getValuesExtra().size();
    }
    
    public void clear()
    {
        valuesKeyed.clear();
        valuesExtra.clear();
    }
    
    public void read(@WillNotClose InputStream in) throws IOException
    {
        // Existing entries are not cleared first.
        HadoopConfigurationSerializer.read(in, this);
    }

    public void write(@WillNotClose OutputStream out, @Nonnull HadoopVersion version) throws IOException
    {
        // What is written is the protocol's map for this version, not the raw keyed and extra
        // entries.
        HadoopConfigurationSerializer.write(out, toMap(version));
    }

    public void write(@WillNotClose Writer out, @Nonnull HadoopVersion version) throws IOException
    {
        HadoopConfigurationSerializer.write(out, toMap(version));
    }
    
    public void setAll(HadoopConfiguration config)
    {
        // putAll overwrites entries with the same key and keeps all others, so this merges rather
        // than replaces.
        valuesKeyed.putAll(config.getValuesKeyed());
        valuesExtra.putAll(config.getValuesExtra());
    }

    public void setAll(@Nonnull Iterable<Map.Entry<String,String>> values)
    {
        for (Map.Entry<String,String> e : values)
        {
            // Bulk loads take the quiet path, so no warning is logged for each known name.
            setStringQuietly(e.getKey(), e.getValue());
        }
    }
    
    public void setAll(Map<String,String> values)
    {
        setAll(values.entrySet());
    }
    
    public void remove(HadoopConfigurationKey key)
    {
        valuesKeyed.remove(key);
    }
    
    @CheckForNull
    public String getString(HadoopConfigurationKey key)
    {
        return valuesKeyed.get(key);
    }
    
    public void setString(@Nonnull HadoopConfigurationKey key, @CheckForNull String value)
    {
        if (value == null)
        {
            remove(key);
        }
        else
        {
            valuesKeyed.put(key, value);
        }
    }

    public void remove(String key)
    {
        valuesExtra.remove(key);
    }
    
    public String getString(String skey)
    {
        HadoopConfigurationKey[] keys = HadoopConfigurationKey.get(skey);
        if (!ArrayUtils.isEmpty(keys))
        {
            // The log gets a fresh Exception so its stack trace shows the caller that used a
            // string name.
            LOG.warn("Called with string key " + skey + " should have used constant from " + Arrays.asList(keys), new Exception("Bad call to getString"));
            // The first key in array order that has a value wins: with keys [A, B] and only B set,
            // B's value is returned. valuesExtra is never consulted for a name that resolves.
            for (HadoopConfigurationKey key : keys)
            {
                String value = getString(key);
                if (value != null)
                {
                    return value;
                }
            }
            return null;
        }
        return valuesExtra.get(skey);
    }

    public void setString(String skey, String value)
    {
        HadoopConfigurationKey[] keys = HadoopConfigurationKey.get(skey);
        if (!ArrayUtils.isEmpty(keys))
        {
            LOG.warn("Called with string key " + skey + " should have used constant from " + Arrays.asList(keys), new Exception("Bad call to setString"));
            for (HadoopConfigurationKey key : keys)
            {
                // Every mapped key is written, so a later read through any of them sees the value;
                // a null value removes them all.
                setString(key, value);
            }
        }
        else
        {
            _setStringQuietly(skey, value);
        }
    }
    
    private void setStringQuietly(String skey, String value)
    {
        HadoopConfigurationKey[] keys = HadoopConfigurationKey.get(skey);
        // A resolved array sends the value only to keyed entries, without the warning that
        // setString logs.
        if (keys != null)
        {
            for (HadoopConfigurationKey key : keys)
            {
                setString(key, value);
            }
        }
        else
        {
            _setStringQuietly(skey, value);
        }
    }
    
    private void _setStringQuietly(String skey, String value)
    {
        // A null value deletes the extra entry instead of storing null.
        if (value == null)
        {
            remove(skey);
        }
        else
        {
            valuesExtra.put(skey, value);
        }
    }
    
    public void setObject(@Nonnull HadoopConfigurationKey key, @CheckForNull Object value)
    {
        if (value == null)
        {
            remove(key);
        }
        else
        {
            // Stored as the object's toString text.
            setString(key, String.valueOf(value));
        }
    }

    public void setList(@Nonnull HadoopConfigurationKey key, @CheckForNull String[] values)
    {
        if ((values == null) || (values.length == 0))
        {
            remove(key);
        }
        else
        {
            // Elements are joined with commas and no escaping; a null element becomes the text
            // "null".
            StringBuilder b = new StringBuilder();
            b.append(values[0]);
            for (int i = 1; i < values.length; i++)
            {
                b.append(',');
                b.append(values[i]);
            }
            setString(key, b.toString());
        }
    }

    @Nonnull
    public String[] getList(HadoopConfigurationKey key)
    {
        String value = getString(key);
        if (value == null)
        {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        // StringUtils.split drops empty tokens, so "a,,b" reads back as [a, b], and an element
        // that contained a comma comes back as two.
        return StringUtils.split(value, ',');
    }

    @CheckForNull
    public Long getLong(@Nonnull HadoopConfigurationKey key)
    {
        String text = getString(key);
        if (text == null)
        {
            return null;
        }
        else
        {
            // Parsing is left to the converter that ConvertUtils has registered for Long.
            return (Long)ConvertUtils.convert(text, Long.class);
        }
    }

    public void setLong(@Nonnull HadoopConfigurationKey key, long value)
    {
        setString(key, String.valueOf(value));
    }

    @CheckForNull
    public Integer getInteger(@Nonnull HadoopConfigurationKey key)
    {
        String text = getString(key);
        if (text == null)
        {
            return null;
        }
        else
        {
            return (Integer)ConvertUtils.convert(text, Integer.class);
        }
    }

    public void setInteger(@Nonnull HadoopConfigurationKey key, int value)
    {
        setString(key, String.valueOf(value));
    }

    @CheckForNull
    public Double getDouble(@Nonnull HadoopConfigurationKey key)
    {
        String text = getString(key);
        if (text == null)
        {
            return null;
        }
        else
        {
            return (Double)ConvertUtils.convert(text, Double.class);
        }
    }

    public void setDouble(@Nonnull HadoopConfigurationKey key, double value)
    {
        setString(key, String.valueOf(value));
    }

    @CheckForNull
    public Class<?> getClass(@Nonnull HadoopConfigurationKey key)
    {
        String text = getString(key);
        if (text == null)
        {
            return null;
        }
        else
        {
            // The text is taken as a fully qualified class name, the form setClass writes.
            return (Class<?>)ConvertUtils.convert(text, Class.class);
        }
    }

    public void setClass(@Nonnull HadoopConfigurationKey key, Class<?> clazz)
    {
        if (clazz == null)
        {
            remove(key);
        }
        else
        {
            setString(key, clazz.getName());
        }
    }

    @Nonnull
    public Boolean getBoolean(@Nonnull HadoopConfigurationKey key)
    {
        String text = getString(key);
        if (text == null)
        {
            // A missing key reads as FALSE rather than null.
            return Boolean.FALSE;
        }
        else
        {
            return (Boolean)ConvertUtils.convert(text, Boolean.class);
        }
    }

    public void setBoolean(@Nonnull HadoopConfigurationKey key, boolean bool)
    {
        setString(key, String.valueOf(bool));
    }

    @CheckForNull
    public InetSocketAddress getInetSocketAddress(@Nonnull HadoopConfigurationKey key)
    {
        String text = getString(key);
        if (text == null)
        {
            return null;
        }
        else
        {
            // Parsing is left to HadoopConfigurationUtils; setInetSocketAddress writes the
            // host:port form.
            return HadoopConfigurationUtils.toInetSocketAddress(text);
        }
    }

    public void setInetSocketAddress(@Nonnull HadoopConfigurationKey key, @CheckForNull InetSocketAddress value)
    {
        if (value == null)
        {
            remove(key);
        }
        else
        {
            // Uses the host name, not the IP literal; getHostName may do a reverse lookup when the
            // address was built from an IP.
            setString(key, value.getHostName() + ":" + value.getPort());
        }
    }
    
    public Map<String,String> toMap(@Nonnull HadoopVersion version)
    {
        return toMap(version.getProtocol());
    }

    public Map<String,String> toMap(@Nonnull HadoopProtocol protocol)
    {
        // The whole translation is handed to the protocol, which is given this configuration.
        return protocol.toConfigurationMap(this);
    }

    
    @Override
    public int hashCode()
    {
        // XOR of the two map hashes, consistent with equals, which compares both maps.
        return ObjectUtils.hashCode(valuesKeyed) ^ ObjectUtils.hashCode(valuesExtra);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof HadoopConfiguration))
        {
            return false;
        }
        HadoopConfiguration c = (HadoopConfiguration)o;
        return ObjectUtils.equals(valuesKeyed, c.valuesKeyed) && ObjectUtils.equals(valuesExtra, c.valuesExtra);
    }

    @Override
    public String toString()
    {
        StringBuilder out = new StringBuilder();
        out.append("Keyed properties: \n");
        // Keyed entries print in enum declaration order, as EnumMap keeps them, and the extras in
        // HashMap order.
        for (Map.Entry e : valuesKeyed.entrySet())
        {
            out.append("    ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        out.append("String properties: \n");
        for (Map.Entry e : valuesExtra.entrySet())
        {
            out.append("    ").append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
        }
        return out.toString();
    }
}
