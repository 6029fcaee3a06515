package com.ralnoro.prompts.definitions.shared;

import com.ralnoro.prompts.definitions.TextDefinition;

/**
 * A shared text prompt: a text prompt definition kept in the metadata repository, used here
 * under a local name, label and description.
 */
public class SharedTextDefinition extends SharedPromptDefinition {

    private static final long serialVersionUID = 1L;

    public SharedTextDefinition() {
        super();
    }

    /**
     * Gives an empty text definition while none has been fetched, read or set.
     */
    protected void init() {
        if (internalPromptDefinition == null) {
            internalPromptDefinition = new TextDefinition();
        }
    }

    /**
     * Ends with the wrapped definition's element name, as the metadata fetch checks.
     */
    public String getDefinitionElementName() {
        return "SharedTextDefinition";
    }
}
