package com.ralnoro.prompts.script.util;

import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.prompts.script.ValidationContext;
import com.ralnoro.prompts.script.impl.ScriptResultContainer;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.log4j.Log4JFactory2;

/**
 * This class receives the script and executes it in an underlying (scripting)
 * engine.
 */
abstract class Receiver {

	/**
	 * Used as a return value.
	 */
	protected ScriptResultContainer resultContainer = new ScriptResultContainer();

	/**
	 * Used to log messages.
	 */
	private CommonLoggerInterface logger;

	/**
	 * Used to get a logger.
	 */
	private LoggerFactoryInterface factory;

	/**
	 * 
	 * @param script
	 *            The contents of the script to execute.
	 * @param args
	 *            parameters that may or may not be used depending on the
	 *            underlying implementation.
	 * @return the result container, holding a status, the output of the
	 *         script and, in the case of script execution problems, the
	 *         exception that occurred.
	 */
	abstract ResultContainer evaluate(String script, Object[] args);

	/**
	 * Sets the execution log, which is a text description of any diagnostic
	 * messages the underlying engine used.
	 * 
	 * @param args
	 *            the script arguments; the first may be a ValidationContext.
	 */
	protected void setExecutionLog(Object[] args) {
		if (null != args && args.length > 0 && null != args[0] && args[0] instanceof ValidationContext) {
			ValidationContext vc = (ValidationContext) args[0];
			resultContainer.setExecutionLog(vc.getLog4JOutput());
		}
	}

	/**
	 * @param factory makes the logger; may be null
	 */
	void setLoggerFactory(LoggerFactoryInterface factory) {
		this.factory = factory;
	}

	/**
	 * @return the log
	 */
	protected CommonLoggerInterface getLogger() {
		if (null == logger) {
			if (null != factory) {
				logger = factory.makeNewLoggerInstance(getClass().getName());
			} else {
				logger = (new Log4JFactory2()).makeNewLoggerInstance(getClass().getName());
			}
		}
		return logger;
	}
}
