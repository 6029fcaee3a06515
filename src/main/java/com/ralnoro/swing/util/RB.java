package com.ralnoro.swing.util;

import com.ralnoro.util.RBBase;

/**
 * RB is the resource bundle for the com.ralnoro.swing.util package.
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
        return rb._getStringResource(classKey + subKey);
    }
}
