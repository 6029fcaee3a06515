// Stand-in for the metadata server's user session: it holds its user and hands out and takes
// back lock tokens.
package com.ralnoro.services.session;

import com.ralnoro.services.user.UserContextInterface;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A session of one user.
 */
public class SessionContext implements SessionContextInterface
{
    private final UserContextInterface userContext;
    private final Set<Object> locks = Collections.synchronizedSet(new HashSet<Object>());

    /**
     * @param userContext the session's user, may be null
     */
    public SessionContext(UserContextInterface userContext)
    {
        this.userContext = userContext;
    }

    public UserContextInterface getUserContext()
    {
        return userContext;
    }

    public Object lock(String ownerName)
    {
        Object token = new Object();
        locks.add(token);
        return token;
    }

    public void unlock(Object lockToken)
    {
        locks.remove(lockToken);
    }

    /**
     * @return whether any lock is held
     */
    public boolean isLocked()
    {
        return !locks.isEmpty();
    }

    public boolean isDestroyPending()
    {
        return false;
    }
}
