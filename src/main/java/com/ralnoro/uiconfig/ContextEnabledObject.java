package com.ralnoro.uiconfig;

/**
 * An object that takes the application context used for its text lookups.
 */
public interface ContextEnabledObject
{
    ApplicationContext getApplicationContext();

    void setApplicationContext(ApplicationContext applicationContext);
}
