package com.ralnoro.prompts.storedprocess;

import com.ralnoro.util.RBBase;

import java.util.ResourceBundle;

/**
 * RB is the resource bundle for the com.ralnoro.prompts.storedprocess package.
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

    /**
     * @return the resources for this bundle
     */
    static public ResourceBundle getResources()
    {
        return rb._getResources();
    }
}
