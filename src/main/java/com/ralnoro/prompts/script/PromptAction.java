package com.ralnoro.prompts.script;

/**
 * The prompt event that runs a script.
 */
public enum PromptAction
{
    /** A value is being checked. */
    VALIDATION,
    /** A value has changed. */
    VALUE_CHANGE
}
