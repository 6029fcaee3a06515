package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.SpecialValues;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Wraps prompt values in the objects that persist them.
 */
public final class ValueUtil
{
    private static final List<Class<?>> SCALARS = Arrays.<Class<?>>asList(String.class, Integer.class, Long.class,
            Double.class, Boolean.class, SpecialValues.class);

    private ValueUtil()
    {
    }

    /**
     * @param value null, a String, Integer, Long, Double, Boolean, SpecialValues or Date value
     *              (DatePeriods included), or an Object[] of these
     * @return the persistable form of the value, or null when its kind has none
     */
    public static BasePersistedValue getPersistableValue(Object value)
    {
        if (value instanceof Object[])
        {
            for (Object item : (Object[]) value)
            {
                if (item instanceof Object[] || getPersistableValue(item) == null)
                {
                    return null;
                }
            }
            return new BasePersistedValue(value);
        }
        if (value == null || SCALARS.contains(value.getClass()) || value instanceof Date)
        {
            return new BasePersistedValue(value);
        }
        return null;
    }
}
