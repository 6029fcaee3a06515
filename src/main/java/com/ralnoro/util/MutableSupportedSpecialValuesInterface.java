package com.ralnoro.util;

/**
 * An object whose supported special values can be set.
 */
public interface MutableSupportedSpecialValuesInterface extends SupportedSpecialValuesInterface
{
    void setSupportedSpecialValues(SupportedSpecialValues values);
}
