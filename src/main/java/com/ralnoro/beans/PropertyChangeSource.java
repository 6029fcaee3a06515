package com.ralnoro.beans;

import java.beans.PropertyChangeListener;

/**
 * An object that reports changes of its properties to listeners.
 */
public interface PropertyChangeSource
{
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
