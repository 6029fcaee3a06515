package com.ralnoro.prompts.storedprocess;

import com.ralnoro.beans.PropertyChangeSupport;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.log.LoggerFactoryInterface;

import java.beans.PropertyChangeListener;

/**
 * Holds the outcome of a stored-process run. When it receives the execution as its output, it
 * hands the output parameters to the mediator, which sets them on the mapped prompts, and the
 * execution status to the stored-process prompt's own value.
 */
public final class StoredProcessResultContainer implements ResultContainer
{
    private final StoredProcessMediatorImpl mediator;
    private LoggerFactoryInterface factory;
    private Exception exception;
    private String executionLog = "";
    private Object output;
    private int status = STATUS_UNKNOWN;
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    StoredProcessResultContainer(StoredProcessMediatorImpl mediator)
    {
        this.mediator = mediator;
    }

    /**
     * @param factory the factory of the container's logger; null means log4j 2
     */
    public void setLoggerFactory(LoggerFactoryInterface factory)
    {
        this.factory = factory;
    }

    private CommonLoggerInterface getLogger()
    {
        return LoggerRepository.getLogger(getClass().getName(), factory);
    }

    public boolean isAsynchronous()
    {
        return false;
    }

    public int getStatus()
    {
        return status;
    }

    public Exception getException()
    {
        return exception;
    }

    public String getExecutionLog()
    {
        return executionLog;
    }

    public int getLengthOfExecutionLog()
    {
        return executionLog == null ? 0 : executionLog.length();
    }

    public Object getOutput()
    {
        return output;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setException(Exception exception)
    {
        this.exception = exception;
    }

    public void setExecutionLog(String executionLog)
    {
        this.executionLog = executionLog;
    }

    /**
     * Takes the output; an execution's outputs and status are applied to the prompt values.
     */
    public void setOutput(Object output)
    {
        this.output = output;
        if (output instanceof Execution2Interface)
        {
            Execution2Interface execution = (Execution2Interface) output;
            status = execution.getStatus();
            try
            {
                mediator.applyOutputs(execution.getOutputParameters());
                mediator.setPromptValue(execution.getStatus());
            }
            catch (InvalidPromptValueException e)
            {
                getLogger().error(e.getMessage(), e);
                exception = e;
            }
        }
    }

    public boolean abort()
    {
        return false;
    }

    public void destroy()
    {
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        pcs.removePropertyChangeListener(listener);
    }
}
