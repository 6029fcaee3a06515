package com.ralnoro.prompts.groups.shared;

import com.ralnoro.util.RBBase;

/**
 * RB is the resource bundle for the com.ralnoro.prompts.groups.shared package.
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
     * Returns a string resource given the name of this class as
     *     the first part of the key and then the resource id.
     *
     * @param classKey   the name of this class, ending with its separator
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
