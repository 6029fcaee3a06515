/*
 * Signals that a value provider could not supply its values; it carries only a message.
 */
package com.ralnoro.storage.valueprovider;

/**
 * A value provider failed.
 */
public class ValueProviderException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ValueProviderException(String message)
    {
        super(message);
    }
}
