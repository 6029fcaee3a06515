package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.PromptHelp;

/**
 * The third level of a prompt group: help.
 */
public interface PromptGroupV3Interface extends PromptGroupV2Interface
{
    /**
     * @return the group's help, or null when none is set
     */
    PromptHelp getPromptHelp();
}
