package com.ralnoro.prompts.script;

import com.ralnoro.prompts.InvalidPromptValueException;

/**
 * The context of a value-change script: it reads other prompts' values and also sets them and
 * their attributes.
 */
public interface ValueChangeContext extends ValidationContext
{
    void setPromptValueForPromptName(String promptName, Object value) throws InvalidPromptValueException;

    void setPromptValueForPromptID(String promptID, Object value) throws InvalidPromptValueException;

    /**
     * Sets one attribute of a prompt, as configureAttributes would from an option of that name.
     */
    void setPromptAttributeForPromptID(String promptID, Object value, String attributeName);

    /**
     * Sets one attribute of a prompt, as configureAttributes would from an option of that name.
     */
    void setPromptAttributeForPromptName(String promptName, Object value, String attributeName);
}
