package com.ralnoro.datatypes;

import com.ralnoro.util.DateTypes;

/**
 * The type of a date range of a {@link DateTypes} granularity: an Object[] {low, high} of Dates,
 * either of which may be a {@link com.ralnoro.util.DatePeriod}. There is one shared, immutable
 * instance per granularity.
 */
public class DateRangeType extends BaseRangeDataType
{
    public static final DateRangeType DEFAULT_INSTANCE_DATE = new DateRangeType(DateTypes.DATE);
    public static final DateRangeType DEFAULT_INSTANCE_WEEK = new DateRangeType(DateTypes.WEEK);
    public static final DateRangeType DEFAULT_INSTANCE_MONTH = new DateRangeType(DateTypes.MONTH);
    public static final DateRangeType DEFAULT_INSTANCE_QUARTER = new DateRangeType(DateTypes.QUARTER);
    public static final DateRangeType DEFAULT_INSTANCE_YEAR = new DateRangeType(DateTypes.YEAR);
    public static final DateRangeType DEFAULT_INSTANCE_WEEKDAY = new DateRangeType(DateTypes.WEEKDAY);

    private final DataTypeInterface dataType;

    protected DateRangeType(DateTypes dateType)
    {
        this.dataType = new DateType(dateType);
    }

    /**
     * @return the type of one date of this range's granularity
     */
    public DataTypeInterface getDataType()
    {
        return dataType;
    }

    public DataTypeInterface getRangeMinMaxDataType()
    {
        return dataType;
    }
}
