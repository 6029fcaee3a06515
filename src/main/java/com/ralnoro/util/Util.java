package com.ralnoro.util;

/**
 * General helpers.
 */
public final class Util
{
    private Util()
    {
    }

    /**
     * @return whether both are null or a equals b
     */
    public static boolean equal(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }
}
