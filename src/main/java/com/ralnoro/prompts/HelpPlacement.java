package com.ralnoro.prompts;

/**
 * Where the help area of a prompt or group is shown.
 */
public enum HelpPlacement
{
    /** The help is docked beside the prompts. */
    DOCKED,

    /** The help is shown in its own window. */
    UNDOCKED
}
