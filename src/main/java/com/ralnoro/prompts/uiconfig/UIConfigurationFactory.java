package com.ralnoro.prompts.uiconfig;

import com.ralnoro.uiconfig.UIConfigurationInterface;

/**
 * Makes UI configurations from their string form, the simple name of a configuration class of
 * this package.
 */
public final class UIConfigurationFactory
{
    private UIConfigurationFactory()
    {
    }

    /**
     * @param config the string form, such as "BaseUIConfiguration"
     * @return a new configuration, or null for an unknown name
     */
    public static UIConfigurationInterface newUIConfiguration(String config)
    {
        try
        {
            Object object = Class.forName(UIConfigurationFactory.class.getPackage().getName() + "." + config)
                    .getDeclaredConstructor().newInstance();
            return object instanceof UIConfigurationInterface ? (UIConfigurationInterface) object : null;
        }
        catch (ReflectiveOperationException e)
        {
            return null;
        }
    }
}
