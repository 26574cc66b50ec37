package com.dalverio.studio.hadoop.client.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding of the root element of a Hadoop-style configuration file:
 * {@code <configuration><property>...</property>...</configuration>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"property"})
@XmlRootElement(name = "configuration")
public class Configuration {

    protected List<Property> property;

    /**
     * The live list of properties, in document order; changes to it change this object.
     */
    public List<Property> getProperty() {
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return property;
    }
}
