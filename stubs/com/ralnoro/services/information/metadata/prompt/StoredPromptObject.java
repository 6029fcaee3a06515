// Stand-in for the metadata server's stored prompt and prompt group objects.
package com.ralnoro.services.information.metadata.prompt;

import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

/**
 * A prompt definition or prompt group kept in the metadata repository.
 */
public class StoredPromptObject implements MetadataInterface
{
    private final PersistenceInterface promptObject;

    public StoredPromptObject(PersistenceInterface promptObject)
    {
        this.promptObject = promptObject;
    }

    /**
     * @return the stored prompt definition or prompt group
     */
    public PersistenceInterface getPromptObject()
    {
        return promptObject;
    }
}
