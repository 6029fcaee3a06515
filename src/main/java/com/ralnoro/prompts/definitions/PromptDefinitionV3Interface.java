package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.HintPlacement;
import com.ralnoro.prompts.PromptHelp;

/**
 * The third level of a prompt definition: hint placement and help.
 */
public interface PromptDefinitionV3Interface extends PromptDefinitionV2Interface
{
    /**
     * @return the hint placement, or null
     */
    HintPlacement getHintPlacement();

    /**
     * @return the help, or null
     */
    PromptHelp getPromptHelp();
}
