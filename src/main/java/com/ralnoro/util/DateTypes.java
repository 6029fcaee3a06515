package com.ralnoro.util;

/**
 * The granularity of a date value: a date, a time, a time stamp, or a whole week, month,
 * quarter, year or weekday.
 */
public enum DateTypes
{
    DATE, TIME, TIMESTAMP, WEEK, MONTH, QUARTER, YEAR, WEEKDAY
}
