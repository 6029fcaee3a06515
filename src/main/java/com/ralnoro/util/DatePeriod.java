package com.ralnoro.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date that stands for the whole period of a {@link DateTypes} granularity that holds it: a
 * second for TIME and TIMESTAMP, a day for DATE and WEEKDAY, and a week (starting on the locale's
 * first day of the week), month, quarter or year. Its time is the start of the period.
 * <p>
 * A relative period is a number of periods away from the current one (0 = the current period),
 * resolved against the clock when it is created. Periods are counted in the time zone given.
 */
public class DatePeriod extends Date
{
    private static final long serialVersionUID = 1L;

    private final DateTypes dateType;
    private final TimeZone timeZone;
    private final Locale locale;
    private final boolean relative;
    private final int offset;

    /**
     * @param reference a date in the period, or null for the current period, relative
     * @param dateType  the granularity
     * @param timeZone  the time zone the period is counted in
     * @param locale    the locale, which gives the first day of a week
     */
    public DatePeriod(Date reference, DateTypes dateType, TimeZone timeZone, Locale locale)
    {
        this(reference == null ? new Date() : reference, reference == null, 0, dateType, timeZone, locale);
    }

    /**
     * A relative period.
     * @param offset the number of periods from the current one; negative is in the past
     */
    public DatePeriod(int offset, DateTypes dateType, TimeZone timeZone, Locale locale)
    {
        this(new Date(), true, offset, dateType, timeZone, locale);
    }

    private DatePeriod(Date reference, boolean relative, int offset, DateTypes dateType, TimeZone timeZone,
                       Locale locale)
    {
        this.dateType = dateType;
        this.timeZone = timeZone;
        this.locale = locale;
        this.relative = relative;
        this.offset = offset;
        Calendar cal = newCalendar();
        cal.setTime(reference);
        cal.set(Calendar.MILLISECOND, 0);
        if (dateType != DateTypes.TIME && dateType != DateTypes.TIMESTAMP)
        {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
        }
        switch (dateType)
        {
            case WEEK:
                cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
                break;
            case MONTH:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case QUARTER:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
                break;
            case YEAR:
                cal.set(Calendar.DAY_OF_YEAR, 1);
                break;
            default:
                break;
        }
        addPeriods(cal, offset);
        setTime(cal.getTimeInMillis());
    }

    /**
     * A calendar of this period's zone and locale, Gregorian for all dates as in ISO-8601.
     */
    private Calendar newCalendar()
    {
        GregorianCalendar cal = new GregorianCalendar(timeZone, locale);
        cal.setGregorianChange(new Date(Long.MIN_VALUE));
        return cal;
    }

    private void addPeriods(Calendar cal, int count)
    {
        switch (dateType)
        {
            case TIME:
            case TIMESTAMP:
                cal.add(Calendar.SECOND, count);
                break;
            case WEEK:
                cal.add(Calendar.DAY_OF_MONTH, 7 * count);
                break;
            case MONTH:
                cal.add(Calendar.MONTH, count);
                break;
            case QUARTER:
                cal.add(Calendar.MONTH, 3 * count);
                break;
            case YEAR:
                cal.add(Calendar.YEAR, count);
                break;
            default:
                cal.add(Calendar.DAY_OF_MONTH, count);
                break;
        }
    }

    /**
     * @return the first millisecond of the period
     */
    public Date getStartOfPeriod()
    {
        return new Date(getTime());
    }

    /**
     * @return the last millisecond of the period
     */
    public Date getEndOfPeriod()
    {
        Calendar cal = newCalendar();
        cal.setTimeInMillis(getTime());
        addPeriods(cal, 1);
        return new Date(cal.getTimeInMillis() - 1);
    }

    /**
     * @return whether this period is counted from the current period
     */
    public boolean isRelativeDate()
    {
        return relative;
    }

    /**
     * @return the number of periods from the current one when relative, else 0
     */
    public int getOffset()
    {
        return offset;
    }

    public DateTypes getDateType()
    {
        return dateType;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Two periods are equal when they have the same granularity, start and relativity. A plain
     * Date is no period.
     */
    public boolean equals(Object other)
    {
        if (!(other instanceof DatePeriod))
        {
            return false;
        }
        DatePeriod period = (DatePeriod) other;
        return dateType == period.dateType && relative == period.relative && getTime() == period.getTime();
    }
}
