package com.ralnoro.text;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Fills the {0}, {1}, ... placeholders of a message pattern.
 */
public final class Message
{
    private Message()
    {
    }

    /**
     * @param pattern the pattern; null gives null
     * @param args    the values for the placeholders
     * @return the formatted message
     */
    public static String format(String pattern, Object... args)
    {
        if (pattern == null)
        {
            return null;
        }
        return MessageFormat.format(pattern, args);
    }

    /**
     * Looks the pattern up in a bundle, then formats it.
     *
     * @param bundle the bundle that holds the pattern
     * @param key    the key of the pattern
     * @param args   the values for the placeholders
     * @return the formatted message
     */
    public static String format(ResourceBundle bundle, String key, Object... args)
    {
        return format(bundle.getString(key), args);
    }
}
