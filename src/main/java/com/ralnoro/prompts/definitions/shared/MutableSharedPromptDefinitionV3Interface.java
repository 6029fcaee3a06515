package com.ralnoro.prompts.definitions.shared;

import com.ralnoro.prompts.SharedPromptFactory;
import com.ralnoro.prompts.definitions.PromptDefinitionV3Interface;

import java.util.prefs.BackingStoreException;

/**
 * A shared definition whose location can be set and whose name, label and description can be
 * overridden.
 */
public interface MutableSharedPromptDefinitionV3Interface extends SharedPromptDefinitionInterface, PromptDefinitionV3Interface
{
    void setSharedPromptLocation(String sharedPromptLocation);

    /**
     * Sets the location and takes the internal definition from the factory.
     */
    void setSharedPromptLocation(String sharedPromptLocation, SharedPromptFactory factory)
            throws BackingStoreException;
}
