package com.ralnoro.prompts.script.impl;

import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.script.ValidationContext;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.log4j.Log4JFactory2;

import java.io.StringWriter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * This class implements a prompt-script-specific way to access prompts in context of a script. 
 * This class can be used directly for validations.
 */
public final class DefaultValidationContext implements ValidationContext {

	private LoggerFactoryInterface factory;
	
	private CommonLoggerInterface logger;
	
	private PromptValuesInterface promptValues;

	private Logger log4Logger = null;
	
	/**
	 * Collects everything the appender set up in getLog4JLogger writes. It stays empty until that
	 * logger has been requested and used.
	 */
	StringWriter output = new StringWriter();
	
	
	/**
	 * Constructor.
	 * 
	 * Example:
	 * 
	 * LoggerFactoryInterface factory = new Log4JFactory2()
	 * new DefaultValidationContext(promptvalues, factory)
	 * 
	 * 
	 * @param promptValues PromptValuesInterface instance containing prompt values to use 
	 * for this validation
	 * @param factory LoggerFactoryInterface instance that makes the logger; may be null
	 */
	public DefaultValidationContext (PromptValuesInterface promptValues, LoggerFactoryInterface factory) {
		
		// store the promptValues object 
		this.promptValues = promptValues;
		this.factory = factory;
		
	}
	
	@Override
	public Object getPromptValueForPromptID(String promptID) {
		// An unknown ID returns null without a warning. A known prompt with no value logs a
		// warning and also returns null, so callers cannot tell the two cases apart.
		final PromptDefinitionInterface prompt = 
				PromptUtil.findPromptDefinitionByID(promptValues, promptID);

		Object value = null;
		if (null != prompt) {
			try {
				value = promptValues.getPromptValue(prompt);
			} catch (PromptValueNotFoundException e) {
				getLogger().warn("getPromptValueForPromptID() returning null for this ID:", promptID);
			}
		}
		return value; // might be null
	}

	@Override
	public Object getPromptValueForPromptName(String promptName) {
		Object value;
		try {
			final PromptDefinitionInterface prompt = promptValues.getPromptDefinition(promptName, true);
			if ( null != prompt ) {
				value = promptValues.getPromptValue(prompt);
			} else {
				value = null;
			}
		} catch (PromptValueNotFoundException e) {
			getLogger().warn("getPromptValueForPromptName() returning null for name:", promptName);
			value = null;
		}
		
		return value;
	}

	@Override
	public String getPromptNameForPromptID(String promptID) {
		String retVal = null;
		
		final PromptDefinitionInterface prompt = PromptUtil.findPromptDefinitionByID(promptValues, promptID);
		if ( null != prompt ) {
			retVal = prompt.getPromptName();
		}
		
		return retVal;
	}

	/**
	 * Created on first use and cached. This is package-visible so DefaultValueChangeContext can
	 * log through the same instance.
	 */
	CommonLoggerInterface getLogger() {
		if (null == logger) {
			if (null != factory) {
				logger = factory.makeNewLoggerInstance(getClass().getName());
			} else {
				logger = new Log4JFactory2().makeNewLoggerInstance(getClass().getName());
			}
		}

		return logger;
	}

	@Override
	public Logger getLog4JLogger() {
		
		// The appender is attached only on the first call, so repeated calls on one instance do
		// not add duplicates.
		if (null == log4Logger) {
			// LogManager returns the same logger for this name across the context. The INFO level
			// set next therefore applies to every holder of it, and DEBUG and TRACE messages are
			// dropped.
			log4Logger = LogManager.getLogger("Scripting Logger");
			Configurator.setLevel(log4Logger.getName(), Level.INFO);
			// The cast needs log4j-core as the active implementation. Any other LoggerContext
			// throws ClassCastException.
			LoggerContext lc = (LoggerContext) LogManager.getContext(false);
		    Configuration logconfig = lc.getConfiguration();

		    // appender that collects log output into the string writer; log4j requires a name
		    WriterAppender appender =
		            WriterAppender.newBuilder()
		            .setName("Scripting Logger " + System.identityHashCode(this))
		            .setTarget(output)
		            .setConfiguration(logconfig)
		            .build();
		        // The appender must be started before it accepts events, and it is attached to the
		        // "Scripting Logger" configuration. updateLoggers makes the changed configuration
		        // take effect.
		        appender.start();
		        logconfig.addAppender(appender);
		        logconfig.getLoggerConfig(log4Logger.getName()).addAppender(appender, null, null);
		        lc.updateLoggers();
		}
		return log4Logger;
	}

	@Override
	public String getLog4JOutput() {
		
		return output.toString();
		
	}

}
