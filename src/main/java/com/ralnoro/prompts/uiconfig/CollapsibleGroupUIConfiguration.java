package com.ralnoro.prompts.uiconfig;

/**
 * The UI configuration of a prompt group shown as a section that can be collapsed.
 */
public class CollapsibleGroupUIConfiguration extends BaseUIConfiguration
{
    private static final long serialVersionUID = 1L;
}
