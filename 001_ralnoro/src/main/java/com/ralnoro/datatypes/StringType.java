package com.ralnoro.datatypes;

import java.util.Locale;

/**
 * The data type of text values. A prompt that takes several values holds them as an Object[].
 */
public class StringType implements DataTypeInterface
{
    public Object copyValue(Object value, Locale locale)
    {
        return value instanceof Object[] ? ((Object[]) value).clone() : value;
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
        return persisted;
    }

    public Object coerceValue(Object value, Locale locale)
    {
        return value == null ? null : value.toString();
    }

    public String getValueAsString(Object value, Locale locale)
    {
        return value == null ? null : value.toString();
    }
}
