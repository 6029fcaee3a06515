// Stand-in for the stored-process server's output parameter.
package com.ralnoro.services.storedprocess;

/**
 * An output parameter of a finished run.
 */
public interface OutputParameterInterface
{
    String getName();

    String getStringValue();
}
