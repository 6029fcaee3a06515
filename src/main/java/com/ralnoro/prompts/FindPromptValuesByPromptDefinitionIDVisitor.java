package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * Finds the prompt values whose group holds the definition of a prompt ID.
 */
public class FindPromptValuesByPromptDefinitionIDVisitor
{
    private final String promptID;
    private PromptValuesInterface promptValues;
    private PromptDefinitionInterface promptDefinition;

    public FindPromptValuesByPromptDefinitionIDVisitor(String promptID)
    {
        this.promptID = promptID;
    }

    /**
     * Looks for the prompt ID in the group of the values; the first values that hold it are kept.
     *
     * @param values the values visited
     */
    public void visit(PromptValuesInterface values)
    {
        if (promptDefinition == null)
        {
            promptDefinition = PromptUtil.findPromptDefinitionByID(values, promptID);
            promptValues = promptDefinition == null ? null : values;
        }
    }

    /**
     * @return the values whose group holds the prompt, or null when none does
     */
    public PromptValuesInterface getPromptValues()
    {
        return promptValues;
    }

    /**
     * @return the definition with the prompt ID, or null when none has it
     */
    public PromptDefinitionInterface getPromptDefinition()
    {
        return promptDefinition;
    }
}
