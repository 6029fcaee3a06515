/*
 * Runs a Groovy script with the caller's arguments bound to named script variables, then returns a
 * new result container. On success the container holds the script's output; on a
 * GroovyRuntimeException it holds the exception. Either way the container gets a status, plus the
 * execution log when args[0] is a ValidationContext.
 */
package com.ralnoro.prompts.script.util;

import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.prompts.script.impl.ScriptResultContainer;

import groovy.lang.Binding;
import groovy.lang.GroovyRuntimeException;
import groovy.lang.GroovyShell;

/**
 * This class encapsulates the Groovy scripting engine.
 */
final class GroovyReceiver extends Receiver {

	/**
	 * @see com.ralnoro.prompts.script.util.Receiver#evaluate(java.lang.String,
	 *      java.lang.Object[])
	 */
	@Override
	ResultContainer evaluate(String script, Object[] args) {
		getLogger().debug("evaluate(), script is:", script);
		// Each evaluation fills its own container, so earlier results stay as they were.
		resultContainer = new ScriptResultContainer();
		try {
			Binding binding = new Binding();
			// Arguments bind by position. Two arguments bind only validationContext and newValue,
			// and arguments past the fifth are ignored.
			if (args.length >= 1) {
				binding.setProperty("validationContext", args[0]);
			}
			if (args.length >= 2) {
				binding.setProperty("newValue", args[1]);
			}
			if (args.length >= 3) {
				binding.setProperty("promptID", args[2]);
			}
			if (args.length >= 4) {
				binding.setProperty("oldValue", args[3]);
			}
			if (args.length >= 5) {
				binding.setProperty("locale", args[4]);
			}
			GroovyShell shell = new GroovyShell(binding);

			Object result = shell.evaluate(script);
			resultContainer.setOutput(result);
			// 0 signals success
			resultContainer.setStatus(ResultContainer.STATUS_SUCCESS);
			getLogger().debug("Successful evaluation of Groovy script.");
			// The log is read after evaluation, so it reflects the context as the script left it.
			setExecutionLog(args);
		} catch (GroovyRuntimeException e) {
			// On failure the output stays unset, since evaluation threw before setOutput.
			resultContainer.setException(e);
			// 1 signals failure
			resultContainer.setStatus(ResultContainer.STATUS_FAILURE);
			setExecutionLog(args);
			getLogger().error("Evaluation of Groovy script failed.", e);
		}
		return resultContainer;
	}
}
