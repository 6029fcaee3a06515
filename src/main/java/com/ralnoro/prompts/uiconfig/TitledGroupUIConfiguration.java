package com.ralnoro.prompts.uiconfig;

/**
 * The UI configuration of a prompt group shown under a title.
 */
public class TitledGroupUIConfiguration extends BaseUIConfiguration
{
    private static final long serialVersionUID = 1L;
}
