package com.ralnoro.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class Strings
{
    private Strings()
    {
    }

    /**
     * Compares two strings, either of which may be null.
     *
     * @param a               the first string
     * @param b               the second string
     * @param ignoreCase      whether case is ignored
     * @param nullEqualsEmpty whether null and "" count as equal
     * @return whether the strings are equal
     */
    public static boolean equal(String a, String b, boolean ignoreCase, boolean nullEqualsEmpty)
    {
        if (nullEqualsEmpty)
        {
            a = a == null ? "" : a;
            b = b == null ? "" : b;
        }
        if (a == null || b == null)
        {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /**
     * Splits a text at any of the delimiter characters. Delimiters inside a pair of quote
     * characters, or right after an escape character, do not split. Empty parts are dropped.
     *
     * @param text        the text
     * @param quoteChars  the quote characters, or null for none
     * @param delimiters  the delimiter characters
     * @param escapeChars the escape characters, or null for none
     * @return the parts
     */
    public static String[] split(String text, String quoteChars, String delimiters, String escapeChars)
    {
        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (escapeChars != null && escapeChars.indexOf(c) >= 0 && i + 1 < text.length())
            {
                part.append(text.charAt(++i));
            }
            else if (quote != 0)
            {
                if (c == quote)
                {
                    quote = 0;
                }
                else
                {
                    part.append(c);
                }
            }
            else if (quoteChars != null && quoteChars.indexOf(c) >= 0)
            {
                quote = c;
            }
            else if (delimiters.indexOf(c) >= 0)
            {
                if (part.length() > 0)
                {
                    parts.add(part.toString());
                }
                part.setLength(0);
            }
            else
            {
                part.append(c);
            }
        }
        if (part.length() > 0)
        {
            parts.add(part.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
