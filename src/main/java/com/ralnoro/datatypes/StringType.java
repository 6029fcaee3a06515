package com.ralnoro.datatypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The data type of text values. A prompt that takes several values holds them as an Object[].
 */
public class StringType implements DataTypeInterface
{
    // the record separator control character starts and separates the texts of several values
    private static final char SEPARATOR = '\u001e';

    private static final char ESCAPE = '\\';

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

    /**
     * A text that {@link #getValueAsString} made of several values is read back as their
     * Object[]; any other text is the value itself.
     */
    public Object coerceValue(Object value, Locale locale)
    {
        String text = value == null ? null : value.toString();
        if (text == null || text.isEmpty() || text.charAt(0) != SEPARATOR)
        {
            return text;
        }
        List<String> values = new ArrayList<String>();
        StringBuilder item = new StringBuilder();
        for (int i = 1; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == SEPARATOR)
            {
                values.add(item.toString());
                item.setLength(0);
            }
            else
            {
                item.append(c == ESCAPE && i + 1 < text.length() ? text.charAt(++i) : c);
            }
        }
        values.add(item.toString());
        return values.toArray();
    }

    /**
     * Several values (an Object[]) become one text: each value, its separators and escapes
     * escaped, after a separator. A single value is its own text.
     */
    public String getValueAsString(Object value, Locale locale)
    {
        if (!(value instanceof Object[]))
        {
            return value == null ? null : value.toString();
        }
        StringBuilder text = new StringBuilder();
        for (Object item : (Object[]) value)
        {
            text.append(SEPARATOR);
            for (char c : String.valueOf(item).toCharArray())
            {
                if (c == SEPARATOR || c == ESCAPE)
                {
                    text.append(ESCAPE);
                }
                text.append(c);
            }
        }
        return text.toString();
    }
}
