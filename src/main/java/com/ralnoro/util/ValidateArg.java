package com.ralnoro.util;

/**
 * Argument checks.
 */
public final class ValidateArg
{
    private ValidateArg()
    {
    }

    /**
     * @param argument     the argument
     * @param argumentName its name, for the message
     * @throws IllegalArgumentException when the argument is null
     */
    public static void notNull(Object argument, String argumentName)
    {
        if (argument == null)
        {
            throw new IllegalArgumentException(argumentName + " must not be null");
        }
    }
}
