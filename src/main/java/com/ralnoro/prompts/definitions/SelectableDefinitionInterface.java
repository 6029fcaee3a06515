package com.ralnoro.prompts.definitions;

/**
 * A prompt definition whose values are selected.
 */
public interface SelectableDefinitionInterface
{
    /**
     * @return 300 when one value is taken
     */
    int getSelectionType();

    int getMinimumValueCount();
}
