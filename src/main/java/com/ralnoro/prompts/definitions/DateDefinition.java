package com.ralnoro.prompts.definitions;

import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.log.CommonLoggerInterface;

import java.time.Instant;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The stock date limits and the reach of relative dates.
 */
public final class DateDefinition
{
	/**
	 * The stock lower limit of a date: 0001-01-01T00:00:00Z, the first date with a four digit year.
	 */
	public static final Date minimumMinimum = new Date(Instant.parse("0001-01-01T00:00:00Z").toEpochMilli());

	/**
	 * The stock upper limit of a date: 9999-12-31T23:59:59Z, the last second with a four digit year.
	 */
	public static final Date maximumMaximum = new Date(Instant.parse("9999-12-31T23:59:59Z").toEpochMilli());

	/**
	 * A relative date's period may reach this many years before or after now.
	 */
	private static final int RELATIVE_YEARS = 200;

	private DateDefinition()
	{
	}

	/**
	 * @param mask the caller's error mask
	 * @return the mask, with 0x40000 added when the relative period starts more than 200 years ago
	 */
	static long validatePastRelativeDate(DatePeriod date, long mask, CommonLoggerInterface logger)
	{
		Date limit = fromNow(-RELATIVE_YEARS);
		if (date.getStartOfPeriod().before(limit))
		{
			logger.debug("relative period starts before", limit.toString());
			return mask | 0x40000L;
		}
		return mask;
	}

	/**
	 * @param mask the caller's error mask
	 * @return the mask, with 0x80000 added when the relative period ends more than 200 years ahead
	 */
	static long validateFutureRelativeDate(DatePeriod date, long mask, CommonLoggerInterface logger)
	{
		Date limit = fromNow(RELATIVE_YEARS);
		if (date.getEndOfPeriod().after(limit))
		{
			logger.debug("relative period ends after", limit.toString());
			return mask | 0x80000L;
		}
		return mask;
	}

	private static Date fromNow(int years)
	{
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.add(Calendar.YEAR, years);
		return cal.getTime();
	}
}
