package com.ralnoro.prompts.storedprocess;

import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.prompts.definitions.StoredProcessDefinitionInterface;
import com.ralnoro.services.ServiceException;

import java.rmi.RemoteException;

/**
 * Runs the stored process of a stored-process prompt with a set of prompt values, and applies
 * its outputs back to them.
 */
public interface StoredProcessMediator
{
    boolean isDestroyed();

    /**
     * @return the stored-process prompt
     */
    StoredProcessDefinitionInterface getTargetPrompt();

    /**
     * Copies the mapped prompt values into the stored process's inputs and runs it.
     *
     * @throws ServiceException when the run fails or the mediator is destroyed
     */
    ResultContainer execute(PromptValuesInterface promptValues)
            throws RemoteException, ServiceException, PromptValueNotFoundException, InvalidPromptValueException;

    /**
     * Releases the session lock and the server objects.
     */
    void destroy() throws RemoteException;
}
