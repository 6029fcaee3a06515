package com.ralnoro.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the packages' resource bundles. A subclass's bundle is
 * &lt;subclass's package&gt;.&lt;base name&gt;, loaded through the subclass's class loader.
 */
public abstract class RBBase
{
    private final String bundleName;

    /**
     * @param baseName the base name of the bundle within the subclass's package
     */
    protected RBBase(String baseName)
    {
        this.bundleName = getClass().getPackage().getName() + "." + baseName;
    }

    /**
     * @param key the key
     * @return the string in the default locale, or the key itself when the bundle lacks it
     */
    protected String _getStringResource(String key)
    {
        return _getStringResource(key, null);
    }

    /**
     * @param key    the key
     * @param locale the locale; null means the default locale
     * @return the string in that locale, or the key itself when the bundle lacks it
     */
    protected String _getStringResource(String key, Locale locale)
    {
        try
        {
            return getBundle(locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    /**
     * @return the bundle for the default locale
     */
    protected ResourceBundle _getResources()
    {
        return getBundle(null);
    }

    private ResourceBundle getBundle(Locale locale)
    {
        return ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale,
                getClass().getClassLoader());
    }
}
