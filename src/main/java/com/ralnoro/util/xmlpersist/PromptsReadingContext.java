package com.ralnoro.util.xmlpersist;

import java.util.Map;
import java.util.prefs.BackingStoreException;

/**
 * The context of one read.
 */
public interface PromptsReadingContext
{
    /**
     * @return the live options of the read, or null
     */
    Map<String, Object> getOptionsMap();

    /**
     * Fetches an object kept in the metadata repository.
     *
     * @param type     the kind of object, "PromptGroup" or "Prompt"
     * @param location the location of the object
     * @return the object, or null when there is no repository to read
     * @throws BackingStoreException when no such object is stored at the location or the
     *             repository cannot be read
     */
    Object getObjectFromMetadata(String type, String location) throws BackingStoreException;

    /**
     * Records a resource that an object refers to and that could not be found.
     *
     * @param requester the object that refers to it
     * @param location  the location of the resource
     */
    void addMissingResource(PersistenceInterface requester, String location);

    /**
     * @param persistenceId the persistence id given when the object was written
     * @param expectedType  the type the object must have
     * @return the object read earlier under that id, or null
     */
    Object getObject(String persistenceId, Class<?> expectedType);
}
