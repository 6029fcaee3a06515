package com.ralnoro.util;

import java.util.List;
import java.util.Locale;

/**
 * An object that describes its attributes.
 */
public interface AttributeDescription
{
    /**
     * @param locale the locale of the display names; null means the default locale
     * @return AttributeDescriptors and AttributeGroups
     */
    @SuppressWarnings("rawtypes")
    List getAttributeDescriptors(Locale locale);
}
