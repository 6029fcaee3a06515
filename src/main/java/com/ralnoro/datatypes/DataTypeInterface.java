package com.ralnoro.datatypes;

import java.util.Locale;

/**
 * The data type of a prompt's values.
 */
public interface DataTypeInterface
{
    /**
     * @param value  a value; null gives null, and a value of the wrong shape is returned as it is
     * @param locale the locale
     * @return an independent copy of the value
     */
    Object copyValue(Object value, Locale locale);

    /**
     * @param value  a value
     * @param locale the locale
     * @return the value as text for a user
     */
    String getDisplayString(Object value, Locale locale);

    /**
     * @param value a value
     * @return the value as text for XML; {@link #coerceValueFromPersistedString(String)} reads it
     */
    String getPersistanceString(Object value);

    /**
     * @param persisted the text written by {@link #getPersistanceString(Object)}
     * @return the value
     */
    Object coerceValueFromPersistedString(String persisted);

    /**
     * @param value  a value or its text from {@link #getValueAsString(Object, Locale)}
     * @param locale the locale
     * @return the value in this type
     */
    Object coerceValue(Object value, Locale locale);

    /**
     * @param value  a value
     * @param locale the locale
     * @return the value as text that {@link #coerceValue(Object, Locale)} reads back
     */
    String getValueAsString(Object value, Locale locale);
}
