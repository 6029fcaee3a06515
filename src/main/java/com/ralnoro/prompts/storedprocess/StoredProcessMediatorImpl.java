package com.ralnoro.prompts.storedprocess;

import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.StoredProcessDefinitionInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.prompt.PersistenceFactoryWithServices;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.ExecutionException;
import com.ralnoro.services.storedprocess.OutputParameterInterface;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;
import com.ralnoro.services.storedprocess.metadata.StoredProcessOptions;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.text.Message;
import com.ralnoro.util.UserInfoInterface;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.log4j.Log4JFactory2;

import java.rmi.RemoteException;
import java.util.List;

/**
 * A mediator is needed because a result container needs to 
 * be passed into the execute method, and also based on execution the mediator
 * will call back into the prompt values to assign the prompt value of the
 * prompt.
 * 
 * This class is provided, then, to allow a developer at the very least call
 * execute() indirectly and then apply the outputs back to a PromptValuesInterface.
 * 
 * If execute() is never called then you should call destroy on this class
 * to free up server resources when you're done with a stored process.
 */
public final class StoredProcessMediatorImpl implements StoredProcessMediator
{
    private CommonLoggerInterface logger;
    /**
     * This is set only by the session constructor. getLogger falls back to Log4JFactory2 while it
     * is null.
     */
    private LoggerFactoryInterface factory;
    private StoredProcessInterface smartObj = null;
    private StoredProcess2Interface sp = null;
    /**
     * This is the token returned by sessionContext.lock. destroy passes it back to unlock.
     */
    private Object locker;
    private StoredProcessDefinitionInterface spPrompt;
    private boolean destroyed = false;
    private SessionContextInterface sessionContext;
    private PromptValuesInterface promptValuesField;

    
    /* (non-Javadoc)
     * @see com.ralnoro.prompts.storedprocess.StoredProcessMediator#isDestroyed()
     */
    @Override
    public boolean isDestroyed()
    {
        return destroyed;
    }

    
    /* (non-Javadoc)
     * @see com.ralnoro.prompts.storedprocess.StoredProcessMediator#getTargetPrompt()
     */
    @Override
	public StoredProcessDefinitionInterface getTargetPrompt()
    {
        return spPrompt;
    }
    
    
    /**
     * This leaves sp, smartObj, factory and sessionContext unset, so destroy only sets the
     * destroyed flag for such an instance.
     */
    StoredProcessMediatorImpl(@NotNull StoredProcessDefinitionInterface storedProcessPrompt)
    {
        this.spPrompt = storedProcessPrompt;
    }

    
    StoredProcessMediatorImpl(@NotNull SessionContextInterface sessionContext, @NotNull StoredProcessDefinitionInterface spDefinition)
            throws ServiceException, RemoteException, IllegalStateException
    {
		ValidateArg.notNull(sessionContext, "sessionContext");
		ValidateArg.notNull(spDefinition, "spDefinition");
        
        // The user context is needed both to build the PathUrl and for the repository lookup
        // below.
        if (null == sessionContext.getUserContext())
            throw new IllegalStateException(
                    "Session Context does not contain a User Context");

        spPrompt = spDefinition;

        // This must run before the first getLogger call, because getLogger caches whichever logger
        // it makes first.
        factory = PersistenceFactoryWithServices.newLoggerFactory(sessionContext);

        // Use the URL in the prompt itself.
        PathUrl pUrl = PersistenceFactoryWithServices.newPathUrlFromString(
                sessionContext.getUserContext(), spDefinition.getTargetURL());

        // if for any reason it's null then let's fail
        if (null == pUrl)
            throw new ServiceException(Message.format(RB
                    .getResources(), "Mediator.no.pathurl.fmt", spDefinition
                    .getTargetURL()));
        
        if (getLogger().isDebugEnabled())
        {
            getLogger().debug("synchronous is:", Boolean.toString(spDefinition.isSynchronous()));
            getLogger().debug("createAlert is:", Boolean.toString(spDefinition.isCreateAlert()));
            getLogger()
            .debug("Seeking this Stored Process:", pUrl.toString());
        }


        StoredProcessOptions options = new StoredProcessOptions();
        options.setSessionContextInterface(sessionContext);
        
        InformationServiceInterface infoService = UserContext
                .getInformationService();

        smartObj = (StoredProcessInterface) infoService.getObjectByPath(
                sessionContext.getUserContext(), pUrl);

        // A null result means the stored process was not found.
        if (null == smartObj)
        {
            // Nothing is locked or created yet at this point, so this call only marks the instance
            // destroyed before the exception.
            destroy();
            throw new ServiceException(Message.format(RB
                    .getResources(), "Mediator.sp.not.exist.fmt", pUrl.toString()));
        }

        try
        {
            sp = (StoredProcess2Interface) smartObj.newServiceObject(options);


            // Lock an instance of this class in the session context.
            locker = sessionContext.lock(this.getClass().getName());
        }
        catch (Exception e)
        {
            // The caller gets no instance to destroy, so what was obtained is released here.
            destroy();
            throw e;
        }
        this.sessionContext = sessionContext;
    }


    /**
     * Constructs an instance of the mediator with the requisite args.
     * 
     * @return A new mediator for the stored process the definition targets.
     *         At bottom this method will reject nulls for the
     *         context and definition passed in.
     */
    public static StoredProcessMediator newInstance(
            @NotNull SessionContextInterface sessionContext, @NotNull StoredProcessDefinitionInterface spDefinition)
            throws ServiceException, RemoteException, IllegalStateException
    {
        return new StoredProcessMediatorImpl(sessionContext, spDefinition);
    }

    
    /* (non-Javadoc)
     * @see com.ralnoro.prompts.storedprocess.StoredProcessMediator#execute(com.ralnoro.prompts.PromptValuesInterface)
     */
    @Override
    public synchronized ResultContainer execute(@NotNull PromptValuesInterface promptValues) 
    		throws RemoteException, ServiceException, PromptValueNotFoundException, InvalidPromptValueException
    {
		ValidateArg.notNull(promptValues, "promptValues");

        // indicate where we want this result to go
		promptValuesField = promptValues;

        // indicate where we want this log to go.
        StoredProcessResultContainer resultContainer = new StoredProcessResultContainer(
                this);

        // Tie the result container's logging to the context's log factory.
        resultContainer.setLoggerFactory(factory);
        Execution2Interface execution;

        if (!destroyed)
        {
            try
            {
                getLogger().debug("execute() will attempt for: ",
                        spPrompt.getPromptName());

                PromptDefinitionInterface[] defns = sp.getParameters();
                // When no parameter name is a mapping key, nothing runs, but the container is
                // still returned, without an output set.
                if (inputsMatch(defns, promptValues))
                {
                    getLogger().debug("execute() will run for: ",
                            spPrompt.getPromptName());
                    execution = sp.execute(spPrompt.isSynchronous(), resultContainer,
                    		spPrompt.isCreateAlert(), null);
                    
                    resultContainer.setOutput(execution);
                }
                else
                {
                    getLogger().warn("execute(): " + 
                    		RB.getStringResource("Mediator.no.parameter.match.txt"));
                }
                return resultContainer;
            } 
            catch (ExecutionException e)
            {
                // Only ExecutionException is wrapped; RemoteException and the prompt value
                // exceptions propagate unchanged.
                throw new ServiceException(e);
            }
        }
        // Once destroy has run, every call ends here.
        throw new ServiceException(RB.getStringResource("Mediator.destroyed.txt"));
    }


    /* (non-Javadoc)
     * @see com.ralnoro.prompts.storedprocess.StoredProcessMediator#destroy()
     */
    @Override
	public void destroy() throws RemoteException
    {
        if (!destroyed)
        {
            // The unlock is skipped while the session is pending destruction. sessionContext is
            // cleared only after a successful unlock, so a retry never unlocks twice.
            if (null != sessionContext && !sessionContext.isDestroyPending())
            {
                sessionContext.unlock(locker);
                sessionContext = null;
            }

            if (null != sp)
            {
                sp.destroy();
            }
            if (null != smartObj)
            {
                smartObj.destroy();
            }
            // This is set only after sp and smartObj are destroyed. If either throws, the instance
            // stays undestroyed and a later call tries again.
            destroyed = true;
            getLogger().debug("destroy() was called.");
        }
    }

    
    /**
     * Sets the values of the mapped prompts on the matching stored process
     * input parameters.
     * 
     * @param defns
     * @param promptValues
     * @return true if a parameter is found in the input mapping.
     * @throws PromptValueNotFoundException
     * @throws RemoteException
     * @throws InvalidPromptValueException 
     */
    boolean inputsMatch(PromptDefinitionInterface[] defns,
            PromptValuesInterface promptValues)
            throws PromptValueNotFoundException, RemoteException, InvalidPromptValueException
            {
        // It's ok to have more parameters in the map than
        // in the array but not visa versa.
        UserInfoInterface inputMapping = spPrompt.getInputParameterMapping();

        // Every mapped parameter gets its prompt's value. The result is true when any parameter
        // name is a mapping key, whether or not a prompt with the mapped ID is found in
        // promptValues.
        boolean matched = false;
        for (PromptDefinitionInterface defn : defns)
        {
            if (inputMapping.contains(defn.getPromptName()))
            {
                String promptID = inputMapping.get(defn.getPromptName());
                PromptDefinitionInterface prompt = PromptUtil
                        .findPromptDefinitionByID(promptValues, promptID);

                if (prompt != null)
                {
                    getLogger()
                            .debug(
                                    "inputsMatch(): Found the desired prompt in promptValues so get its value and set that on the stored process input.");

                    getLogger().debug("Desired prompt name:",
                            prompt.getPromptName());
                    getLogger().debug("Input prompt name:",
                            defn.getPromptName());

                    PromptValuesInterface spPV = sp.getPromptValues();
                    // The value is set on the stored process's own prompt values under its
                    // parameter definition, not on the caller's values.
                    spPV.setPromptValue(defn, promptValues.getPromptValue(prompt));
                }
                matched = true;
            }
        }
        return matched;
    }
    
    
    void applyOutputs(List<OutputParameterInterface> params) 
    		throws InvalidPromptValueException
    {
    	applyOutputs(params, promptValuesField);
    }


    void applyOutputs(List<OutputParameterInterface> params, PromptValuesInterface values) 
    		throws InvalidPromptValueException
    {
    	// This rebinds the saved values so that a later setPromptValue(int) writes to the same set
    	// as these outputs.
    	if (promptValuesField != values)
    	{
    		promptValuesField = values;
    	}

        // Nothing is applied after destroy or for an empty list.
        if (!destroyed && !params.isEmpty())
        {
            // In order to get the prompts ID from the output name of the 
            // parameter that this class is bound to.
            UserInfoInterface outputMapping = spPrompt.getOutputParameterMapping();

            for (OutputParameterInterface param : params)
            {
                String paramName = param.getName();
                // Output parameters with no mapping are ignored silently. Mapped ones whose prompt
                // ID is absent are logged at info level.
                if (outputMapping.contains(paramName))
                {
                    String promptID = outputMapping.get(paramName);
                    // Either a prompt exists with that ID or we log it
                    PromptDefinitionInterface prompt = PromptUtil
                            .findPromptDefinitionByID(promptValuesField, promptID);

                    if (prompt != null)
                    {
                        getLogger().debug(
                                        "Found the desired prompt in promptValues so set its value from the stored process output.");

                        getLogger().debug("Desired prompt name:",
                                prompt.getPromptName());
                        getLogger().debug("OutputParameter name:",
                                paramName);

                        promptValuesField.setPromptValue(prompt,
                                param.getStringValue());
                    }
                    else
                    {
                        getLogger().info("applyOutputs()- Could " + 
                            	"not find this output parameter in the prompt values:", 
                        		paramName);
                    }
                }
            }
        }
	}

    
    void setPromptValue(int executionStatus) throws InvalidPromptValueException
    {
    	// This stores the execution status as the value of this mediator's own stored process
    	// prompt. It needs promptValuesField to have been set by execute or applyOutputs first.
    	promptValuesField.setPromptValue(spPrompt, executionStatus);
    }
    
    
	/**
	 * The logger is created once and cached, so the first call decides between the session factory
	 * and Log4JFactory2.
	 */
	private CommonLoggerInterface getLogger()
	{
		if (null == logger)
		{
			if (null != factory)
			{
				logger = factory.makeNewLoggerInstance(this.getClass().getName());
			}
			else
			{
				logger = new Log4JFactory2().makeNewLoggerInstance(this.getClass().getName());
			}
		}
		return logger;
	}

}
