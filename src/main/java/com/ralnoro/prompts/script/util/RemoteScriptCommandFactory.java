package com.ralnoro.prompts.script.util;

import com.ralnoro.prompts.script.ScriptCommand;
import com.ralnoro.prompts.script.ScriptHolder;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import com.ralnoro.util.log.LoggerRepository2;

/**
 * This factory is used to instantiate a Command using the familiar "back door"
 * method implied by the name of the class. However, this factory is intended to
 * only produce script commands.
 */
public final class RemoteScriptCommandFactory {

	/**
	 * This method produces a Remote Script Command. If the script type is not
	 * supported, a null value is returned.
	 * 
	 * @param scriptHolder
	 *            holds the script and its type; may not be null.
	 * @param factory optional, may be null.
	 * @return a Remote Script Command
	 */
	public static ScriptCommand newScriptCommand(@NotNull ScriptHolder scriptHolder, final LoggerFactoryInterface factory) {
		ValidateArg.notNull(scriptHolder, "scriptHolder");
		ValidateArg.notNull(scriptHolder.getType(), "scriptHolder.getType()");
		ValidateArg.notNull(scriptHolder.getScript(), "scriptHolder.getScript()");
		if (scriptHolder.getScript().trim().length() == 0) {
			throw new IllegalArgumentException("Blank scripts are not allowed.");
		}
		ScriptCommand retVal = null;
		String type = scriptHolder.getType();
		CommonLoggerInterface logger = LoggerRepository2.getLogger(RemoteScriptCommandFactory.class.getName(), null);
		Receiver receiver = newReceiver(type, logger, factory);
		if (null != receiver) {
			retVal = new DefaultScriptCommand(receiver);
			retVal.setScript(scriptHolder.getScript());
		}
		return retVal;
	}

	/**
	 * Creates the receiver for the given script type.
	 * 
	 * @return the receiver, or null if the type is not supported.
	 */
	private static Receiver newReceiver(final String type, final CommonLoggerInterface logger, final LoggerFactoryInterface logFactory) {
		Receiver receiver = null;
		String upperType = type.toUpperCase();
		// If it's Groovy
		if ("GROOVY".equals(upperType)) {
			receiver = new GroovyReceiver();
			receiver.setLoggerFactory(logFactory);
			logger.debug("newScriptCommand(), Creating a Groovy command.");
		} else {
			logger.warn("newScriptCommand(), This is an unsupported type:", type);
		}
		return receiver;
	}
}
