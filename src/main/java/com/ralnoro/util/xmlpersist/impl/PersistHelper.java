package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for persisting texts and locations.
 */
public final class PersistHelper
{
    private static final String URL_PREFIX = "URL::";

    private PersistHelper()
    {
    }

    /**
     * @param text    the texts
     * @param locales the locales to take, or null for all of the text's locales
     * @return a LocalizedText for each of those locales that has text; empty when there is none
     */
    public static List<PersistenceInterface> getAllText(LocalizableString text, Collection<Locale> locales)
    {
        List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
        for (Locale locale : locales == null ? text.getLocales() : locales)
        {
            String value = text.getText(locale);
            if (value != null)
            {
                list.add(new LocalizedText(locale, value));
            }
        }
        return list;
    }

    /**
     * @param url a location as written, with or without the "URL::" prefix
     * @return the location without the prefix; "" for null
     */
    public static String parseSBIPUrl(String url)
    {
        if (url == null)
        {
            return "";
        }
        return url.startsWith(URL_PREFIX) ? url.substring(URL_PREFIX.length()) : url;
    }
}
