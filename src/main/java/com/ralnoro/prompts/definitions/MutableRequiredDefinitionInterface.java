package com.ralnoro.prompts.definitions;

/**
 * A prompt definition whose required flag can be set.
 */
public interface MutableRequiredDefinitionInterface
{
    void setRequired(boolean required);
}
