// Stand-in for the stored-process server's record of one run.
package com.ralnoro.services.storedprocess;

import java.util.List;

/**
 * One finished run of a stored process.
 */
public interface Execution2Interface
{
    List<OutputParameterInterface> getOutputParameters();

    /**
     * @return the ResultContainer status of the run
     */
    int getStatus();
}
