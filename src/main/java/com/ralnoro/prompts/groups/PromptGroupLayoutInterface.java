package com.ralnoro.prompts.groups;

import com.ralnoro.util.xmlpersist.PersistenceInterface;

/**
 * The layout of a prompt group.
 */
public interface PromptGroupLayoutInterface extends PersistenceInterface
{
}
