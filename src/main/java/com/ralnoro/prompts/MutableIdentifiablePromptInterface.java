package com.ralnoro.prompts;

/**
 * A prompt object whose ID can be set.
 */
public interface MutableIdentifiablePromptInterface
{
    /**
     * @return the ID, made on first use when none is set
     */
    String getPromptID();

    /**
     * Sets the ID while none is set; "_SAS_PROMPT_ID_RESET" clears it.
     */
    void setPromptID(String promptID);
}
