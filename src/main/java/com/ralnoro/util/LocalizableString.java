package com.ralnoro.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * A text held per locale. A null locale stands for the default locale.
 */
public class LocalizableString implements Cloneable, Serializable
{
    private static final long serialVersionUID = 1L;

    private LinkedHashMap<Locale, String> texts = new LinkedHashMap<Locale, String>();

    public LocalizableString()
    {
    }

    private static Locale key(Locale locale)
    {
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * Sets the text of one locale and leaves the other locales as they are. A null text removes
     * the locale's entry.
     *
     * @param text   the text
     * @param locale the locale
     */
    public void setText(String text, Locale locale)
    {
        if (text == null)
        {
            texts.remove(key(locale));
        }
        else
        {
            texts.put(key(locale), text);
        }
    }

    /**
     * Returns the text stored for the locale or, when none is, for its language alone.
     *
     * @param locale the locale
     * @return the text, or null when none applies
     */
    public String getText(Locale locale)
    {
        Locale key = key(locale);
        String text = texts.get(key);
        if (text == null && key.getCountry().length() > 0)
        {
            text = texts.get(new Locale(key.getLanguage()));
        }
        return text;
    }

    /**
     * @param locale the locale
     * @return whether a text was set for exactly this locale
     */
    public boolean isTextSet(Locale locale)
    {
        return texts.containsKey(key(locale));
    }

    /**
     * Removes the text of one locale.
     *
     * @param locale the locale
     */
    public void clearText(Locale locale)
    {
        texts.remove(key(locale));
    }

    /**
     * @return the locales that have text
     */
    public Collection<Locale> getLocales()
    {
        return new ArrayList<Locale>(texts.keySet());
    }

    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException
    {
        LocalizableString clone = (LocalizableString) super.clone();
        clone.texts = (LinkedHashMap<Locale, String>) texts.clone();
        return clone;
    }

    public boolean equals(Object other)
    {
        return other instanceof LocalizableString && texts.equals(((LocalizableString) other).texts);
    }

    public int hashCode()
    {
        return texts.hashCode();
    }

    public String toString()
    {
        return texts.toString();
    }
}
