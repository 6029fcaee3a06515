package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

/**
 * The type of a range of time stamps (date and time).
 */
public class TimeStampRangeType extends DateRangeType
{
    public static final TimeStampRangeType DEFAULT_INSTANCE_TIMESTAMP = new TimeStampRangeType();

    private TimeStampRangeType()
    {
        super(DateTypes.TIMESTAMP);
    }
}
