package com.ralnoro.prompts.sticky;

import com.ralnoro.util.RBBase;

/**
 * RB is the resource bundle for the com.ralnoro.prompts.sticky package.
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
     * @param key the string resource id
     * @return a string resource
     */
    static public String getStringResource(final String key)
    {
        return rb._getStringResource(key);
    }
}
