package com.ralnoro.prompts.script.impl;

import com.ralnoro.beans.PropertyChangeSupport;
import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.log4j.Log4JFactory2;

import java.beans.PropertyChangeListener;

/**
 * A class for holding information about the results of script execution.
 */
public final class ScriptResultContainer implements ResultContainer {

	private Exception exception;
	/**
	 * Starts empty rather than null, so a fresh container reports a length of 0. setExecutionLog
	 * still accepts null, which is why the getters check for it.
	 */
	private String executionLog = "";
	private Object output;
	/**
	 * The status is -1 until setStatus is called. Any int is accepted afterwards.
	 */
	private int status = STATUS_UNKNOWN;

	// private support/utility class instances
	private LoggerFactoryInterface factory;
	private CommonLoggerInterface logger;
	
	/**
	 * Property change support helper class
	 */
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	
	/**
	 * Finish or stop execution of the code
	 */
	@Override
	public boolean abort() {
		// TODO not yet implemented
		return false;
	}

	/**
	 * Clean up the result container when finished with this class.
	 */
	@Override
	public void destroy() {
		// TODO not yet implemented
	}

	/**
	 * Get any exception thrown during script execution
	 * 
	 * @return the exception thrown during script execution, or null if no exception was thrown
	 */
	@Override
	public Exception getException() {
		if (null != exception) {
			// A present exception is logged at INFO on every call to this getter, while its
			// absence is logged only at DEBUG.
			getLogger().info("getException(): " + exception.toString());
		} else {
			getLogger().debug("getException() returns null.");

		}
		return exception;
	}

	/**
	 * Get the execution log from the script execution
	 * 
	 * @return the execution log from the script execution
	 */
	@Override
	public String getExecutionLog() {
		// getter method should not alter existing state
		if (null != executionLog) {
			// The whole log text is passed to the debug call on every read, however long it is.
			getLogger().debug("getExecutionLog():", executionLog );
		} else {
			getLogger().debug("getExecutionLog() returns null.");
		}
		return executionLog;
	}

	/**
	 * Get the size of the String log created during
	 * script execution
	 * @return the length of the script log, or 0 if there is none
	 */
	@Override
	public int getLengthOfExecutionLog() {
		// A null log and an empty log both report 0.
		int logLength = 0;
		if (null != executionLog ) {
			logLength = executionLog.length();
		} 
		getLogger().debug("getLengthOfExecutionLog():", Integer.toString(logLength));

		return logLength;
	}

	/**
	 * Get any user output from the script execution
	 * 
	 * @return any user output from the script execution
	 */
	@Override
	public Object getOutput() {
		// getter method should not alter existing state
		if (null != output) {
			// toString() on the output runs on every call to build the argument, even when DEBUG
			// is disabled. It is called only when the output is non-null.
			getLogger().debug("getOutput():", output.toString() );
		} else {
			getLogger().debug("getOutput() returns null.");

		}

		return output;
	}

	/**
	 * Get the status of the script result container
	 * 
	 * @return the status of the script result container
	 */
	@Override
	public int getStatus() {
		getLogger().debug("getStatus():", Integer.toString(status));

		return status;
	}

	/**
	 * Check if this result container is asynchronous
	 * 
	 * @return <b>true</b> if this result container is asynchronous
	 * 		or <b>false</b> if code execution is synchronous 
	 */
	@Override
	public boolean isAsynchronous() {
		// TODO not yet implemented
		return false;
	}

	/**
	 * Add a property change listener for ScriptResultContainer objects 
	 * @param listener the listener to add
	 */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }
	
	/**
	 * Remove a property change listener from this result container
	 * @param listener the listener to remove 
	 */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
	
	
	/**
	 * Set any exception thrown during script execution
	 * 
	 * @param e the exception thrown during script execution
	 */
	@Override
	public void setException(Exception e) {
		// Passing null clears a previously stored exception.
		this.exception = e;
	}

	/**
	 * Set the execution log from the script execution
	 * 
	 * @param log the execution log from the script execution
	 */
	@Override
	public void setExecutionLog(String log) {
		this.executionLog = log;
	}

	/**
	 * Set any user output from the script execution
	 * 
	 * @param output any user output from the script execution
	 */
	@Override
	public void setOutput(Object output) {
		this.output = output;
	}

	/**
	 * Set the status of the script result container
	 * 
	 * @param status the status of the script result container
	 */
	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Get a CommonLoggerInterface instance for logging messages
	 * 
	 * @return a CommonLoggerInterface instance for logging messages
	 */
	private CommonLoggerInterface getLogger() {
		// Created on first use and reused for every later message from this container.
		if (null == logger) {
			if (null != factory) {
				logger = factory.makeNewLoggerInstance(getClass().getName());
			}
			// the default factory supplies the logger that is kept
			logger = new Log4JFactory2().makeNewLoggerInstance(getClass().getName());
		}

		return logger;
	}

}
