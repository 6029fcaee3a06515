package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

/**
 * The type of a range of times of day.
 */
public class TimeRangeType extends DateRangeType
{
    public static final TimeRangeType DEFAULT_INSTANCE_TIME = new TimeRangeType();

    private TimeRangeType()
    {
        super(DateTypes.TIME);
    }
}
