package com.ralnoro.prompts.definitions;

import com.ralnoro.util.DateTypes;

import java.util.Date;

/**
 * A prompt definition of date ranges.
 */
public interface DateRangeDefinitionInterface extends PromptDefinitionInterface
{
    DateTypes getDateType();

    Date getMinimum();

    Date getMaximum();
}
