package com.ralnoro.prompts;

/**
 * Where a prompt's hint is shown.
 */
public enum HintPlacement
{
    BELOW_LABEL,
    BELOW_CONTROL
}
