// Stand-in for the metadata server's factory of repository paths and session loggers.
package com.ralnoro.services.information.metadata.prompt;

import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.log4j.Log4JFactory2;

/**
 * Makes repository paths and the logger factory of a session.
 */
public final class PersistenceFactoryWithServices
{
    private PersistenceFactoryWithServices()
    {
    }

    /**
     * @param url a repository path, without "URL::"
     * @return its path, or null when the url is empty
     */
    public static PathUrl newPathUrlFromString(UserContextInterface userContext, String url)
    {
        return url == null || url.length() == 0 ? null : new PathUrl(url);
    }

    /**
     * @return the logger factory of the session; here every session logs through log4j 2
     */
    public static LoggerFactoryInterface newLoggerFactory(SessionContextInterface sessionContext)
    {
        return new Log4JFactory2();
    }
}
