/*
 * Holds a stored-process prompt's Integer status. Values pass through unchanged, both text forms
 * are the value's toString, and text is read back by trimming it and parsing an Integer.
 */
package com.ralnoro.datatypes;

import java.util.Locale;

/**
 * The data type of a stored-process prompt: its value is the Integer status of the last run.
 */
public class StoredProcessType implements DataTypeInterface
{
    public Object copyValue(Object value, Locale locale)
    {
        // An Integer is immutable, so the same object serves as its copy.
        return value;
    }

    public String getDisplayString(Object value, Locale locale)
    {
        return value == null ? "" : value.toString();
    }

    public String getPersistanceString(Object value)
    {
        return value == null ? null : value.toString();
    }

    public Object coerceValueFromPersistedString(String persisted)
    {
        // Text that is not a whole number, including blank text, makes Integer.valueOf throw
        // NumberFormatException.
        return persisted == null ? null : Integer.valueOf(persisted.trim());
    }

    public Object coerceValue(Object value, Locale locale)
    {
        return value == null || value instanceof Integer ? value : coerceValueFromPersistedString(value.toString());
    }

    public String getValueAsString(Object value, Locale locale)
    {
        return getPersistanceString(value);
    }
}
