package com.ralnoro.prompts;

/**
 * Where a prompt's label is shown.
 */
public enum LabelPlacement
{
    LEFT,
    TOP
}
