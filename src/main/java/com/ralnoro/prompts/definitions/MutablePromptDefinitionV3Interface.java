package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.HintPlacement;
import com.ralnoro.prompts.PromptHelp;

/**
 * A third-level prompt definition that can be changed.
 */
public interface MutablePromptDefinitionV3Interface extends MutablePromptDefinitionV2Interface, PromptDefinitionV3Interface
{
    void setHintPlacement(HintPlacement hintPlacement);

    void setPromptHelp(PromptHelp promptHelp);
}
