package com.ralnoro.prompts.definitions.shared;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * A prompt definition kept once in the metadata repository and used in many places.
 */
public interface SharedPromptDefinitionInterface extends PromptDefinitionInterface
{
    /**
     * @return the location of the shared definition, or null
     */
    String getSharedPromptLocation();
}
