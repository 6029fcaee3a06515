package com.ralnoro.prompts;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * RB is the resource bundle for the com.ralnoro.prompts package.
 *
 */
public final class RB
    extends RBBase
{
    /**
     * A single shared instance, created when the class loads, serves every static method.
     */
    private static RB rb = new RB();

    /**
     * Creates the bundle backed by the "Resources" resources.
     */
    public RB()
    {
        // "Resources" is the base name handed to RBBase.
        super("Resources");
    }

    /**
     * Returns a string resource given the name of this class as
     *     the first part of the key and then the resource id.
     *
     * @param classKey   the name of this class
     * @param subKey     the string resource id
     *
     * @return a string resource
     */
    static public String getStringResource(final String  classKey,
                                           final String  subKey)
    {
        // The two parts are joined with no separator, so classKey must supply one. For example,
        // "Foo." and "bar" give "Foo.bar".
        return rb._getStringResource(classKey + subKey);
    }

    /**
     * Returns a string resource given the name of this class as
     *      the first part of the key and then the resource id.
     *
     * @param classKey   the name of this class
     * @param subKey     the string resource id
     * @param locale     the locale to use
     *
     * @return a string resource
     */
    static public String getStringResource(final String  classKey,
                                           final String  subKey,
                                           final Locale  locale)
    {
        // This uses the same joining as the two-argument form, looked up in the given locale.
        return rb._getStringResource(classKey + subKey, locale);
    }

    /**
     * Returns a string resource given the string resource id
     *
     * @param key   the string resource id
     *
     * @return a string resource
     */
    static public String getStringResource(final String  key)
    {
        // The key is used as given, for example "InvalidPromptValueException.fmt.txt".
        return rb._getStringResource(key);
    }

    /**
     * Returns a string resource given the string resource id for the specified locale.
     *
     * @param key       the string resource id
     * @param locale    the locale to use
     *
     * @return a string resource
     */
    static public String getStringResource(final String  key,
                                           final Locale  locale)
    {
        return rb._getStringResource(key, locale);
    }

    /**
     * Returns the resources for this bundle
     *
     * @return the resources for this bundle
     */
    static public ResourceBundle getResources()
    {
        return rb._getResources();
    }
}
