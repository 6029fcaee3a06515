package com.ralnoro.prompts;

import java.util.Collection;

/**
 * Helpers for prompt definitions and their values.
 */
public final class PromptUtil
{
    private PromptUtil()
    {
    }

    /**
     * @param errors validation errors, may be null
     * @return their messages, one a line; "" for none
     */
    public static String formatErrorMessages(Collection<ValidationEntry> errors)
    {
        StringBuilder text = new StringBuilder();
        if (errors != null)
        {
            for (ValidationEntry error : errors)
            {
                if (text.length() > 0)
                {
                    text.append('\n');
                }
                text.append(error.getMessage());
            }
        }
        return text.toString();
    }
}
