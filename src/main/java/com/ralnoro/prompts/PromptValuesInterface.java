package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

/**
 * The values given to the prompts of a prompt group.
 */
public interface PromptValuesInterface
{
    /**
     * Lets the visitor visit these values and any values nested in them.
     */
    void acceptPromptValuesVisitor(FindPromptValuesByPromptDefinitionIDVisitor visitor);

    /**
     * @return the group whose prompts these values are for
     */
    PromptGroupInterface getPromptGroup();

    /**
     * @return the definition of that name, searched in subgroups too when recursive, or null
     */
    PromptDefinitionInterface getPromptDefinition(String promptName, boolean recursive);

    boolean isPromptValueSet(PromptDefinitionInterface promptDefinition);

    /**
     * @throws PromptValueNotFoundException when the prompt has no value
     */
    Object getPromptValue(PromptDefinitionInterface promptDefinition) throws PromptValueNotFoundException;

    /**
     * Sets a prompt's value after the definition has checked it.
     *
     * @throws InvalidPromptValueException when the definition rejects the value
     */
    void setPromptValue(PromptDefinitionInterface promptDefinition, Object value) throws InvalidPromptValueException;

    /**
     * Discards the prompt's value.
     */
    void clearPromptValue(PromptDefinitionInterface promptDefinition);
}
