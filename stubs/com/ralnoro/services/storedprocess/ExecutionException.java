// Stand-in for the stored-process server's run failure.
package com.ralnoro.services.storedprocess;

/**
 * A stored process run failed.
 */
public class ExecutionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ExecutionException(Throwable cause)
    {
        super(cause);
    }
}
