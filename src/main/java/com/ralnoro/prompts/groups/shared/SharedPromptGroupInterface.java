package com.ralnoro.prompts.groups.shared;

import com.ralnoro.prompts.groups.PromptGroupInterface;

/**
 * A prompt group kept once in the metadata repository and used in many places.
 */
public interface SharedPromptGroupInterface extends PromptGroupInterface
{
    /**
     * @return the location of the shared group, or null
     */
    String getSharedPromptGroupLocation();
}
