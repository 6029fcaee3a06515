// Stand-in for the metadata server's user profile store: a node of a user's profile tree.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * A named profile in a user's profile tree, holding multi-valued attributes. The context
 * parameters are passed as null by the callers.
 */
public interface ProfileInterface
{
    /**
     * @param name a child's name, or a "/"-separated path of names below this profile
     * @throws ServiceException when there is no such profile
     */
    ProfileInterface getProfile(String name) throws ServiceException, RemoteException;

    /**
     * Makes the (new) profile a subprofile of this one in the store.
     */
    void createSubprofile(ProfileInterface child) throws ServiceException, RemoteException;

    /**
     * Lists the subprofile among this profile's children under the name.
     */
    void addProfile(String name, ProfileInterface child, boolean flag) throws ServiceException, RemoteException;

    /**
     * @return the saved attributes
     */
    Map<String, List<String>> getAllAttributes(Object context) throws ServiceException, RemoteException;

    /**
     * Sets an attribute to one value, to be saved by persist; a null value removes it.
     */
    void setAttribute(Object context, String name, String value) throws ServiceException, RemoteException;

    /**
     * Saves the attributes set since the last save.
     */
    void persist(Object context, boolean flag) throws ServiceException, RemoteException;

    /**
     * Removes this profile, with its subprofiles, from the store.
     */
    void deleteProfile(Object context) throws ServiceException, RemoteException;
}
