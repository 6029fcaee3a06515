package com.ralnoro.datatypes;

import java.util.Locale;

/**
 * The type of a range value: an Object[] {low, high} whose edges have the type
 * {@link #getRangeMinMaxDataType()}. A lone edge value is handed to that type; any other value is
 * taken as it is. The text forms join the edges' text with a comma.
 */
public abstract class BaseRangeDataType implements DataTypeInterface
{
    private static final String SEPARATOR = ",";

    /**
     * @return the type of one edge of the range
     */
    public abstract DataTypeInterface getRangeMinMaxDataType();

    public Object copyValue(Object value, Locale locale)
    {
        if (!(value instanceof Object[]))
        {
            return value;
        }
        Object[] copy = ((Object[]) value).clone();
        for (int i = 0; i < copy.length; i++)
        {
            copy[i] = getRangeMinMaxDataType().copyValue(copy[i], locale);
        }
        return copy;
    }

    public String getDisplayString(Object value, Locale locale)
    {
        if (!(value instanceof Object[]))
        {
            return getRangeMinMaxDataType().getDisplayString(value, locale);
        }
        StringBuilder text = new StringBuilder();
        for (Object edge : (Object[]) value)
        {
            text.append(text.length() == 0 ? "" : " - ").append(getRangeMinMaxDataType().getDisplayString(edge, locale));
        }
        return text.toString();
    }

    public String getPersistanceString(Object value)
    {
        if (!(value instanceof Object[]))
        {
            return getRangeMinMaxDataType().getPersistanceString(value);
        }
        Object[] range = (Object[]) value;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < range.length; i++)
        {
            String edge = getRangeMinMaxDataType().getPersistanceString(range[i]);
            text.append(i == 0 ? "" : SEPARATOR).append(edge == null ? "" : edge);
        }
        return text.toString();
    }

    /**
     * @return an Object[] of the edges for text holding the separator, else one edge value
     */
    public Object coerceValueFromPersistedString(String persisted)
    {
        if (persisted == null || !persisted.contains(SEPARATOR))
        {
            return getRangeMinMaxDataType().coerceValueFromPersistedString(persisted);
        }
        String[] edges = persisted.split(SEPARATOR, -1);
        Object[] range = new Object[edges.length];
        for (int i = 0; i < edges.length; i++)
        {
            range[i] = getRangeMinMaxDataType().coerceValueFromPersistedString(edges[i]);
        }
        return range;
    }

    public Object coerceValue(Object value, Locale locale)
    {
        if (value instanceof String)
        {
            return coerceValueFromPersistedString((String) value);
        }
        if (!(value instanceof Object[]))
        {
            return value;
        }
        Object[] range = ((Object[]) value).clone();
        for (int i = 0; i < range.length; i++)
        {
            range[i] = getRangeMinMaxDataType().coerceValue(range[i], locale);
        }
        return range;
    }

    public String getValueAsString(Object value, Locale locale)
    {
        return getPersistanceString(value);
    }
}
