package com.ralnoro.util.xmlpersist;

/**
 * The attributes of the element being read.
 */
public interface AttributesProvider
{
    /**
     * @param name the attribute name
     * @return the attribute text as written, or null when absent
     */
    String consumeAttr(String name);

    /**
     * @param name         the attribute name
     * @param defaultValue the value when absent
     * @return the attribute value
     */
    boolean consumeBooleanAttr(String name, boolean defaultValue);

    /**
     * @param name         the attribute name
     * @param defaultValue the value when absent
     * @return the attribute value
     */
    int consumeIntAttr(String name, int defaultValue);

    /**
     * @return the context of the read, never null
     */
    PromptsReadingContext getReadingContext();
}
