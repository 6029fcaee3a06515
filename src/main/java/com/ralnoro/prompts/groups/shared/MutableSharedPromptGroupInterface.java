package com.ralnoro.prompts.groups.shared;

import com.ralnoro.prompts.SharedPromptFactory;
import com.ralnoro.prompts.groups.PromptGroupV2Interface;

import java.util.prefs.BackingStoreException;

/**
 * A shared group whose location can be set and whose label and description can be overridden.
 */
public interface MutableSharedPromptGroupInterface extends SharedPromptGroupInterface, PromptGroupV2Interface
{
    void setSharedPromptGroupLocation(String sharedPromptLocation);

    /**
     * Sets the location and takes the internal group from the factory.
     */
    void setSharedPromptLocation(String sharedPromptLocation, SharedPromptFactory factory)
            throws BackingStoreException;
}
