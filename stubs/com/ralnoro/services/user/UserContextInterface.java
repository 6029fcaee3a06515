// Stand-in for the metadata server's user profile store: a logged-in user.
package com.ralnoro.services.user;

import java.rmi.RemoteException;

/**
 * A logged-in user.
 */
public interface UserContextInterface
{
    String getName();

    /**
     * @return the user's global profile, the root of the user's profile tree
     */
    ProfileInterface getProfile() throws RemoteException;
}
