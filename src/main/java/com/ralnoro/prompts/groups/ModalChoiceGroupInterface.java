package com.ralnoro.prompts.groups;

/**
 * A choice subgroup of a modal group.
 */
public interface ModalChoiceGroupInterface extends PromptGroupInterface
{
    /**
     * @return the value that identifies this choice
     */
    Object getValue();
}
