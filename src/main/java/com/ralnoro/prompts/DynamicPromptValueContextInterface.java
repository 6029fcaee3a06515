package com.ralnoro.prompts;

import com.ralnoro.prompts.groups.PromptGroupInterface;

/**
 * The context in which dynamic (cascading) values are worked out.
 */
public interface DynamicPromptValueContextInterface
{
    /**
     * @return the group of the prompts, or null
     */
    PromptGroupInterface getPromptGroup();
}
