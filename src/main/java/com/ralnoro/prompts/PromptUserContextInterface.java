package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.prefs.BackingStoreException;

/**
 * A user's remembered (sticky) prompt values, by prompt ID.
 */
public interface PromptUserContextInterface
{
    boolean isStickyValueSet(PromptDefinitionInterface promptDefinition);

    Object getStickyValue(PromptDefinitionInterface promptDefinition);

    void setStickyValue(PromptDefinitionInterface promptDefinition, Object value);

    void clearStickyValue(PromptDefinitionInterface promptDefinition);

    /**
     * Saves the values.
     *
     * @return false when there was nothing to save
     * @throws BackingStoreException when the values cannot be saved
     */
    boolean persist() throws BackingStoreException;
}
