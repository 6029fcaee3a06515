// Stand-in for the metadata server's service layer (here used by the user profile store): the
// failure type of a service call.
package com.ralnoro.services;

/**
 * A service call failed.
 */
public class ServiceException extends Exception
{
    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(Throwable cause)
    {
        super(cause);
    }
}
