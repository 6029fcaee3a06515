package com.ralnoro.models;

/**
 * A value that has an encoded form.
 */
public interface EncodingInterface
{
    /**
     * @return the encoded form of this value
     */
    Object getEncodedValue();
}
