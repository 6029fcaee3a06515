package com.ralnoro.prompts;

/**
 * Thrown when a prompt has no value.
 */
public class PromptValueNotFoundException extends PromptException
{
    private static final long serialVersionUID = 1L;

    public PromptValueNotFoundException(String message)
    {
        super(message);
    }
}
