package com.ralnoro.util;

/**
 * An object that tells which special values it supports.
 */
public interface SupportedSpecialValuesInterface
{
    SupportedSpecialValues getSupportedSpecialValues();
}
