package com.ralnoro.prompts.script.util;

import com.ralnoro.prompts.ResultContainer;

/**
 * A stub for a class that may someday implement the Rhino scripting engine. 
 */
final class RhinoReceiver extends Receiver {

	/**
	 * @see com.ralnoro.prompts.script.util.Receiver#evaluate(java.lang.String, java.lang.Object[])
	 */
	@Override
	ResultContainer evaluate(String script, Object[] args) {
		getLogger().debug("evaluate(), script is:", script);
		return null;
	}
}
