package com.ralnoro.prompts.groups;

import java.util.List;

/**
 * A prompt group that is always transparent: it holds prompts without being shown as a group of
 * its own.
 */
public class TransparentGroup extends PromptGroup
{
    private static final long serialVersionUID = 1L;

    public TransparentGroup()
    {
        super();
    }

    /**
     * @param promptDefinitionsAndSubgroups the prompt definitions and subgroups to hold
     */
    public TransparentGroup(List promptDefinitionsAndSubgroups)
    {
        super(promptDefinitionsAndSubgroups);
    }

    public String getDefinitionElementName()
    {
        return "TransparentGroup";
    }

    /**
     * The copy is a transparent group.
     */
    public PromptGroupInterface copy(PromptGroupInterface newGroup)
    {
        return super.copy(newGroup == null ? new TransparentGroup() : newGroup);
    }

    /**
     * @return true, whatever setTransparent was given
     */
    public boolean isTransparent()
    {
        return true;
    }
}
