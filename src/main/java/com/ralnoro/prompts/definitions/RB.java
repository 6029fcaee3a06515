package com.ralnoro.prompts.definitions;

import com.ralnoro.util.RBBase;

import java.util.Locale;

/**
 * RB is the resource bundle for the com.ralnoro.prompts.definitions package.
 */
public final class RB
    extends RBBase
{
    private static RB rb = new RB();

    public RB()
    {
        super("Resources");
    }

    /**
     * @param key the string resource id
     * @return a string resource
     */
    static public String getStringResource(final String key)
    {
        return rb._getStringResource(key);
    }

    /**
     * @param key    the string resource id
     * @param locale the locale to use
     * @return a string resource
     */
    static public String getStringResource(final String key, final Locale locale)
    {
        return rb._getStringResource(key, locale);
    }

    /**
     * @param classKey the name of the class, ending with "."
     * @param subKey   the string resource id
     * @return a string resource
     */
    static public String getStringResource(final String classKey, final String subKey)
    {
        return rb._getStringResource(classKey + subKey);
    }

    /**
     * @param classKey the name of the class, ending with "."
     * @param subKey   the string resource id
     * @param locale   the locale to use
     * @return a string resource
     */
    static public String getStringResource(final String classKey, final String subKey, final Locale locale)
    {
        return rb._getStringResource(classKey + subKey, locale);
    }
}
