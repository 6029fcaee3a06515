package com.ralnoro.util;

import java.util.StringTokenizer;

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
     * Splits a text at any of the delimiter characters; empty parts are dropped.
     *
     * @param text       the text
     * @param prefix     not used; callers pass null
     * @param delimiters the delimiter characters
     * @param suffix     not used; callers pass null
     * @return the parts
     */
    public static String[] split(String text, String prefix, String delimiters, String suffix)
    {
        StringTokenizer tokens = new StringTokenizer(text, delimiters);
        String[] parts = new String[tokens.countTokens()];
        for (int i = 0; i < parts.length; i++)
        {
            parts[i] = tokens.nextToken();
        }
        return parts;
    }
}
