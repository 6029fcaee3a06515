package com.ralnoro.prompts.definitions;

import com.ralnoro.util.DateTypes;

/**
 * A prompt definition of dates.
 */
public interface DateDefinitionInterface extends PromptDefinitionInterface
{
    DateTypes getDateType();
}
