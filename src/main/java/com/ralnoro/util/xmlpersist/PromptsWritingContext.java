package com.ralnoro.util.xmlpersist;

import java.util.Map;

/**
 * The context of one write.
 */
public interface PromptsWritingContext
{
    /**
     * @return the options of the write, or null
     */
    Map<String, Object> getOptionsMap();

    /**
     * @param object an object
     * @return whether the object has been written already in this document
     */
    boolean hasBeenWritten(Object object);

    /**
     * @param object an object written in this document
     * @return its persistence id, or null when it has not been written
     */
    String getPersistenceID(Object object);

    /**
     * Records that the document refers to this id, so that the element written under it carries
     * the id.
     *
     * @param persistenceId the id
     */
    void noteReferenceToPersistenceID(String persistenceId);

    /**
     * Records an external metadata object that the document refers to.
     *
     * @param descriptor the descriptor
     */
    void addMetadataDescriptor(MetadataDescriptor descriptor);
}
