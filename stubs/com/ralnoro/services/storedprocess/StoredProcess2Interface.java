// Stand-in for the stored-process server's executable stored process.
package com.ralnoro.services.storedprocess;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

/**
 * A stored process ready to run.
 */
public interface StoredProcess2Interface
{
    /**
     * @return the input parameters; a parameter's prompt name is its name
     */
    PromptDefinitionInterface[] getParameters();

    /**
     * @return the live input values
     */
    PromptValuesInterface getPromptValues();

    /**
     * Runs the stored process with the input values and reports its status and log into the
     * result container.
     *
     * @param options not used
     * @return the execution, with its outputs and status
     * @throws ExecutionException when the run fails
     */
    Execution2Interface execute(boolean synchronous, ResultContainer resultContainer, boolean createAlert,
            Object options) throws ExecutionException;

    /**
     * Frees the server objects; the stored process cannot run afterwards.
     */
    void destroy();
}
