package com.ralnoro.prompts;

/**
 * The base of the prompt exceptions.
 */
public class PromptException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PromptException(String message)
    {
        super(message);
    }
}
