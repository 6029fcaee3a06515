package com.ralnoro.prompts.script;

import org.apache.logging.log4j.Logger;

/**
 * An interface for providing access to one or more prompt values.  Often used to provide access to other 
 * prompts' values when executing a script to validate the value of a particular prompt.  
 * 
 * The ValidationContext interface also provides access to a log4j logger whose output is collected
 * as a string.
 */
public interface ValidationContext {

	/**
	 * Using a prompt ID to get the associated prompt, the method then gets the value of that prompt parameter 
	 * and returns it.
	 * 
	 * @param promptID the prompt ID whose value we want
	 * @return the value in the associated prompt, or null if none was found
	 */
	public Object getPromptValueForPromptID(String promptID);

	/**
	 * Using a prompt name to get the associated prompt, the method then gets the value of that prompt parameter 
	 * and returns it.
	 * 
	 * @param promptName the prompt name whose value we want
	 * @return the value in the associated prompt, or null if none was found
	 */
	public Object getPromptValueForPromptName(String promptName);

	/**
	 * Given the ID of a prompt, this method looks up the prompt and returns
	 * the name of that prompt.
	 * 
	 * @param promptID the prompt ID whose prompt name we want to find 
	 * @return the prompt name associated with promptID
	 */
	public String getPromptNameForPromptID(String promptID);

	/**
	 * Get the log4j logger for use in logging messages in the script execution engine
	 * 
	 * @return the log4j logger instance
	 */
	public Logger getLog4JLogger();

	/**
	 * Get the content of the log4j logger, in string format, so it can be returned to the user in the 
	 * ExecutionLog 
	 * 
	 * @return the content of the log4j logger
	 */
	public String getLog4JOutput();

}
