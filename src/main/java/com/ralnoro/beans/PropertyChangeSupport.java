package com.ralnoro.beans;

/**
 * Listener registration and notification for a bean.
 */
public class PropertyChangeSupport extends java.beans.PropertyChangeSupport
{
    private static final long serialVersionUID = 1L;

    public PropertyChangeSupport(Object sourceBean)
    {
        super(sourceBean);
    }
}
