/*
 * Pairs a display label with a value. Equality and hashing both cover label and value, and either
 * may be null.
 */
package com.ralnoro.util;

import java.io.Serializable;

/**
 * A value with the label shown for it.
 */
public class ValueItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String label;
    private final Object value;

    public ValueItem(String label, Object value)
    {
        this.label = label;
        this.value = value;
    }

    public String getLabel()
    {
        return label;
    }

    public Object getValue()
    {
        return value;
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof ValueItem))
        {
            return false;
        }
        ValueItem item = (ValueItem) other;
        // Util.equal accepts nulls on either side. Items with the same value but different labels
        // are unequal.
        return Util.equal(label, item.label) && Util.equal(value, item.value);
    }

    public int hashCode()
    {
        // Matches equals, with a null field adding 0.
        return (label == null ? 0 : label.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }

    public String toString()
    {
        return label + "=" + value;
    }
}
