package com.ralnoro.prompts.groups;

/**
 * A group whose choice definition takes the value of one of its choice subgroups.
 */
public interface ModalGroupInterface extends PromptGroupInterface
{
}
