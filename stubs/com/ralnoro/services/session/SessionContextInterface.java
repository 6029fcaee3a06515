// Stand-in for the metadata server's user session.
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;

/**
 * A user's session.
 */
public interface SessionContextInterface
{
    /**
     * @return the session's user, or null
     */
    UserContextInterface getUserContext();

    /**
     * Locks the session for an owner.
     *
     * @return the token that unlocks it
     */
    Object lock(String ownerName);

    void unlock(Object lockToken);

    /**
     * @return whether the session is being torn down
     */
    boolean isDestroyPending();
}
