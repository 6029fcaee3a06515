package com.ralnoro.prompts.definitions;

/**
 * A prompt definition whose values are files.
 */
public interface FileSelectionInterface extends PromptDefinitionInterface
{
    int getFileSelectionMode();
}
