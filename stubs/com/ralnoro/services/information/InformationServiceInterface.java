// Stand-in for the metadata server's information service, which resolves repository paths.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;

/**
 * Resolves repository paths to metadata objects.
 */
public interface InformationServiceInterface
{
    /**
     * @return the object at the path, or null when there is none
     */
    MetadataInterface getObjectByPath(UserContextInterface userContext, PathUrl path)
            throws ServiceException, RemoteException;
}
