package com.ralnoro.storage.editableproperties;

/**
 * A substitution property cannot be exported or applied.
 */
public class UnexpectedSubstitutionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public UnexpectedSubstitutionException(String message)
    {
        super(message);
    }
}
