// Stand-in for the stored-process server's options of a new stored-process object.
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * The options a stored-process object is made with.
 */
public class StoredProcessOptions
{
    private SessionContextInterface sessionContext;

    public SessionContextInterface getSessionContextInterface()
    {
        return sessionContext;
    }

    public void setSessionContextInterface(SessionContextInterface sessionContext)
    {
        this.sessionContext = sessionContext;
    }
}
