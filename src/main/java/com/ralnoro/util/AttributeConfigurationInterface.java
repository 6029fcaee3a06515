package com.ralnoro.util;

import java.util.Map;

/**
 * An object whose attributes can be set from a map of options.
 */
public interface AttributeConfigurationInterface extends AttributeDescription
{
    /**
     * Applies the options present in the map; others stay as they are.
     *
     * @param options the options by attribute name
     * @param context context options such as the locale; may be null
     */
    void configureAttributes(Map<String, ?> options, Map<String, ?> context);
}
