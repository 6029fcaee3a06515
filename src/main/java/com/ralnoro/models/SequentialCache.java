package com.ralnoro.models;

/**
 * A cache of rows read in sequence.
 */
public interface SequentialCache
{
}
