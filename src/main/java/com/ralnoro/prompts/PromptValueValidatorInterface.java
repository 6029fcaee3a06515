package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Checks a prompt value against its definition.
 */
public interface PromptValueValidatorInterface
{
    /**
     * @throws InvalidPromptValueException when the value is not valid, carrying the reasons
     */
    void validateValue(PromptDefinitionInterface promptDefinition, Object promptValue)
            throws InvalidPromptValueException;
}
