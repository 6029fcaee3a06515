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
		rc = new ScriptResultContainer();
		try {
			Binding b = new Binding();
			if (args.length >= 1) {
				b.setProperty("validationContext", args[0]);
			}
			if (args.length >= 2) {
				b.setProperty("newValue", args[1]);
			}
			if (args.length >= 3) {
				b.setProperty("promptID", args[2]);
			}
			if (args.length >= 4) {
				b.setProperty("oldValue", args[3]);
			}
			if (args.length >= 5) {
				b.setProperty("locale", args[4]);
			}
			GroovyShell shell = new GroovyShell(b);

			Object obj = shell.evaluate(script);
			rc.setOutput(obj);
			// 0 signals success
			rc.setStatus(0);
			getLogger().debug("Successful evaluation of Groovy script.");
			setExecutionLog(args);
		} catch (GroovyRuntimeException e) {
			rc.setException(e);
			// 1 signals failure
			rc.setStatus(1);
			setExecutionLog(args);
			getLogger().error("Evaluation of Groovy script failed.", e);
		}
		return rc;
	}
}
