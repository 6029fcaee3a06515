package com.ralnoro.prompts.definitions;

/**
 * A selectable prompt definition whose value counts can be set.
 */
public interface MutableSelectableDefinitionInterface extends SelectableDefinitionInterface
{
    void setMinimumValueCount(int count);

    void setMaximumValueCount(int count);
}
