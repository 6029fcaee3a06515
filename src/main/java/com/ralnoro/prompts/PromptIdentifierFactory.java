package com.ralnoro.prompts;

import java.util.UUID;

/**
 * Makes unique prompt IDs.
 */
public final class PromptIdentifierFactory
{
    private PromptIdentifierFactory()
    {
    }

    /**
     * @param kind the kind of prompt object, such as "PromptDef" or "PromptGroup"; it prefixes the ID
     * @return a new ID, unique on every call
     */
    public static String getPromptIdentifier(String kind)
    {
        return kind + "_" + UUID.randomUUID();
    }
}
