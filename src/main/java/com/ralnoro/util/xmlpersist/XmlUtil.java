package com.ralnoro.util.xmlpersist;

import com.ralnoro.util.UsageVersion;

import java.text.ParseException;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Helpers for writing attributes and reading locale and version strings.
 */
public final class XmlUtil
{
    private XmlUtil()
    {
    }

    /**
     * Sets an attribute; a null value writes nothing.
     *
     * @param element the element
     * @param name    the attribute name
     * @param value   the value, or null
     */
    public static void setAttr(Element element, String name, String value)
    {
        if (value != null)
        {
            element.setAttribute(name, value);
        }
    }

    /**
     * Sets a boolean attribute, unless the value is the default one.
     *
     * @param element      the element
     * @param name         the attribute name
     * @param value        the value
     * @param defaultValue the value the reader assumes when the attribute is absent
     */
    public static void setBooleanAttr(Element element, String name, boolean value, boolean defaultValue)
    {
        if (value != defaultValue)
        {
            element.setAttribute(name, String.valueOf(value));
        }
    }

    /**
     * Sets an int attribute, unless the value is the default one.
     *
     * @param element      the element
     * @param name         the attribute name
     * @param value        the value
     * @param defaultValue the value the reader assumes when the attribute is absent
     */
    public static void setIntAttr(Element element, String name, int value, int defaultValue)
    {
        if (value != defaultValue)
        {
            element.setAttribute(name, String.valueOf(value));
        }
    }

    /**
     * @param xmlLocale a locale as written by Locale.toString ("en_US"), or with '-' separators
     * @return the locale, or null for null
     */
    public static Locale xmlToLocale(String xmlLocale)
    {
        if (xmlLocale == null)
        {
            return null;
        }
        String[] parts = xmlLocale.split("[_-]", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }

    /**
     * Compares two "major.minor" versions.
     *
     * @param version1 a version
     * @param version2 another version
     * @return less than, equal to or greater than zero as version1 is older, the same or newer
     * @throws ParseException when a version cannot be parsed
     */
    public static int compareVersionStrings(String version1, String version2) throws ParseException
    {
        return UsageVersion.parseVersion(version1).compareTo(UsageVersion.parseVersion(version2));
    }
}
