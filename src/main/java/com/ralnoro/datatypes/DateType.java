/*
 * Converts dates of one granularity between Date or DatePeriod objects, text for users and a
 * space-separated persisted text. getDisplayString picks a formatter from the granularity and
 * hands it to format, while getPersistanceString and coerceValueFromPersistedString are inverses.
 * The reader tells a plain instant from a period by the number of parts, and a fixed start from an
 * offset by the presence of 'T'. coerceValue and getValueAsString reuse the persisted form.
 */
package com.ralnoro.datatypes;

import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The type of one date of a {@link DateTypes} granularity: a Date, or a {@link DatePeriod}.
 * <p>
 * Text form (persisted and as string): a plain Date is its ISO-8601 instant in UTC, for example
 * <code>2024-01-15T00:00:00Z</code>. A period is its granularity, then the instant of its start
 * (fixed) or its signed offset from the current period (relative), then its time zone id and
 * locale tag, separated by spaces: <code>MONTH 2024-01-01T00:00:00Z GMT en-US</code>,
 * <code>MONTH -1 GMT en-US</code>. Plain Dates are shown in GMT, periods in their own zone.
 */
public class DateType implements DataTypeInterface
{
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private final DateTypes dateType;

    DateType(DateTypes dateType)
    {
        this.dateType = dateType;
    }

    public Object copyValue(Object value, Locale locale)
    {
        // Values that are not Dates, null included, are returned unchanged.
        return value instanceof Date ? ((Date) value).clone() : value;
    }

    public String getDisplayString(Object value, Locale locale)
    {
        if (!(value instanceof Date))
        {
            return value == null ? "" : value.toString();
        }
        // A null locale falls back to the JVM default locale.
        Locale l = locale == null ? Locale.getDefault() : locale;
        if (value instanceof DatePeriod)
        {
            DatePeriod period = (DatePeriod) value;
            // A week period shows as its first and last day, each as a medium date in the period's
            // zone, joined by " - ".
            if (period.getDateType() == DateTypes.WEEK)
            {
                return format(DateTypes.DATE, period, period.getTimeZone(), l) + " - "
                       + format(DateTypes.DATE, period.getEndOfPeriod(), period.getTimeZone(), l);
            }
            return format(period.getDateType(), period, period.getTimeZone(), l);
        }
        // Plain Dates are formatted in GMT to match the UTC instants they are persisted as. Only
        // TIME and TIMESTAMP types show the clock time; every other granularity shows a date.
        boolean time = dateType == DateTypes.TIME || dateType == DateTypes.TIMESTAMP;
        return format(time ? dateType : DateTypes.DATE, (Date) value, GMT, l);
    }

    private static String format(DateTypes type, Date date, TimeZone zone, Locale locale)
    {
        // The instant is moved into the zone first, so that fields such as day and month are the
        // zone's fields.
        ZonedDateTime time = Instant.ofEpochMilli(date.getTime()).atZone(zone.toZoneId());
        DateTimeFormatter formatter;
        switch (type)
        {
            case TIME:
                formatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM);
                break;
            case TIMESTAMP:
                formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
                break;
            case MONTH:
                formatter = DateTimeFormatter.ofPattern("MMMM uuuu");
                break;
            case QUARTER:
                formatter = DateTimeFormatter.ofPattern("QQQ uuuu");
                break;
            case YEAR:
                formatter = DateTimeFormatter.ofPattern("uuuu");
                break;
            // DATE, WEEK, WEEKDAY and any other granularity not listed above get a localized
            // medium date.
            default:
                formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
                break;
        }
        return formatter.withLocale(locale).format(time);
    }

    public String getPersistanceString(Object value)
    {
        if (value instanceof DatePeriod)
        {
            DatePeriod period = (DatePeriod) value;
            // "%+d" always writes a sign, for example "-1" or "+2", and never writes a 'T', which
            // is how the reader tells an offset from an ISO instant.
            String when = period.isRelativeDate() ? String.format("%+d", period.getOffset())
                          : Instant.ofEpochMilli(period.getTime()).toString();
            return period.getDateType() + " " + when + " " + period.getTimeZone().getID() + " "
                   + period.getLocale().toLanguageTag();
        }
        return value instanceof Date ? Instant.ofEpochMilli(((Date) value).getTime()).toString() : null;
    }

    public Object coerceValueFromPersistedString(String persisted)
    {
        if (persisted == null || persisted.isEmpty())
        {
            return null;
        }
        // One part is a bare instant. Otherwise the parts are read in the written order: "MONTH -1
        // GMT en-US" gives type MONTH, offset -1, zone GMT and locale en-US.
        String[] parts = persisted.split(" ");
        if (parts.length == 1)
        {
            return new Date(Instant.parse(persisted).toEpochMilli());
        }
        DateTypes type = DateTypes.valueOf(parts[0]);
        TimeZone zone = TimeZone.getTimeZone(parts[2]);
        Locale locale = Locale.forLanguageTag(parts[3]);
        // ISO instants hold a 'T' between date and time, and signed offsets do not.
        if (parts[1].indexOf('T') < 0)
        {
            return new DatePeriod(Integer.parseInt(parts[1]), type, zone, locale);
        }
        return new DatePeriod(new Date(Instant.parse(parts[1]).toEpochMilli()), type, zone, locale);
    }

    public Object coerceValue(Object value, Locale locale)
    {
        return value instanceof String ? coerceValueFromPersistedString((String) value) : value;
    }

    public String getValueAsString(Object value, Locale locale)
    {
        return getPersistanceString(value);
    }
}
