package com.ralnoro.uiconfig;

import java.util.ResourceBundle;

/**
 * The application a prompt object runs in. Its resource bundle resolves texts that are stored
 * as bundle keys.
 */
public interface ApplicationContext
{
    /**
     * @return the bundle that resolves stored texts, or null
     */
    ResourceBundle getResourceBundleDelegate();
}
