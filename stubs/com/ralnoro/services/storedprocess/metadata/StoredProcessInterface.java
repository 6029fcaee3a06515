// Stand-in for the metadata server's stored-process object.
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.services.information.metadata.MetadataInterface;

/**
 * A stored process kept in the metadata repository.
 */
public interface StoredProcessInterface extends MetadataInterface
{
    /**
     * @return a new StoredProcess2Interface in the options' session
     */
    Object newServiceObject(StoredProcessOptions options);

    void destroy();
}
