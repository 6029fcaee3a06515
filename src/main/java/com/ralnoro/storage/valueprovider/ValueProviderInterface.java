package com.ralnoro.storage.valueprovider;

import java.util.Locale;

/**
 * Provides the values a prompt offers.
 */
public interface ValueProviderInterface
{
    /**
     * @param locale the locale
     * @return the values, a collection
     * @throws ValueProviderException when the values cannot be had
     */
    Object getValues(Locale locale) throws ValueProviderException;
}
