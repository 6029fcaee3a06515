/*
 * Lets script code read and change the prompt values and prompt attributes held in one
 * PromptValuesInterface. Reads and logging are forwarded to a DefaultValidationContext built over
 * the same values, so each instance has one logger and one collected log4j output. The setters
 * look up the prompt by name or ID themselves and then change it directly. When an ID lookup finds
 * no prompt, or an attribute target cannot take attributes, a warning is logged and no exception
 * is thrown.
 */
package com.ralnoro.prompts.script.impl;

import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionV2Interface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.script.ValueChangeContext;
import com.ralnoro.util.log.LoggerFactoryInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;

/**
 * This class implements a way to change values in context of a script. 
 */
public final class DefaultValueChangeContext implements ValueChangeContext {

	/**
	 * Supplies the forwarded read methods and the warning logger used by the setters; its
	 * package-private getLogger() can be reached because both classes share a package.
	 */
	private DefaultValidationContext valContext;
	private PromptValuesInterface promptValues;

	
	/**
	 * Constructor.
	 * 
	 * Example:
	 * 
	 * LoggerFactoryInterface factory = new Log4JFactory2()
	 * new DefaultValueChangeContext(promptValues, factory)
	 * 
	 * 
	 * @param promptValues PromptValuesInterface instance containing prompt values
	 * @param factory LoggerFactoryInterface instance handed to the validation context
	 */
	public DefaultValueChangeContext (PromptValuesInterface promptValues, LoggerFactoryInterface factory) {
		// store the promptValues object 
		this.promptValues = promptValues;
	
		// Built once, so repeated getLog4JLogger and getLog4JOutput calls use the same collected
		// output.
		valContext = new DefaultValidationContext(promptValues, factory);
		
	}
	
	@Override
	public Object getPromptValueForPromptID(String promptID) {
		return valContext.getPromptValueForPromptID(promptID);
	}
	
	@Override
	public Object getPromptValueForPromptName(String promptName) {
		return valContext.getPromptValueForPromptName(promptName);
	}
	
	@Override
	public String getPromptNameForPromptID(String promptID) {
		return valContext.getPromptNameForPromptID(promptID);
	}

	@Override
	public Logger getLog4JLogger() {
		return valContext.getLog4JLogger();
	}

	@Override
	public String getLog4JOutput() {
		return valContext.getLog4JOutput();
	}
	
	@Override
	public void setPromptValueForPromptName(String promptName, Object value) throws InvalidPromptValueException {
		// The definition lookup is passed straight to setPromptValue, and an
		// InvalidPromptValueException from it reaches the caller.
		promptValues.setPromptValue( promptValues.getPromptDefinition(promptName, true), value);
	}

	@Override
	public void setPromptValueForPromptID(String promptID, Object value) throws InvalidPromptValueException {
		final PromptDefinitionInterface prompt = 
				PromptUtil.findPromptDefinitionByID(promptValues, promptID);
		// An unknown ID is not an error: a warning naming the ID is logged and the values stay
		// unchanged.
		if ( null != prompt ) {
			promptValues.setPromptValue( prompt , value);			
		} else {
			valContext.getLogger().warn("setPromptValueForPromptID(), Could not set a value for this ID: " + promptID );
		}
	}
	
	@Override
	public void setPromptAttributeForPromptID(final String promptID, final Object value, final String attributeName) {
		final PromptDefinitionInterface prompt = 
				PromptUtil.findPromptDefinitionByID(promptValues, promptID);
		
		// Only MutablePromptDefinitionV2Interface definitions can take attributes; a found prompt
		// of any other type is logged the same way as a missing one.
		if (null != prompt && prompt instanceof MutablePromptDefinitionV2Interface) {
			// build up the attribute configuration structure
			final Map<String, Object> options = new HashMap<String, Object>();
			// For example, attributeName "visible" with value true gives {visible=true}, which is
			// passed with a null second argument.
			options.put(attributeName, value);

			((MutablePromptDefinitionV2Interface) prompt).configureAttributes(options,	null);
		} else {
			valContext.getLogger().warn("setPromptAttributeForPromptID(), Could not set attribute for this ID: "
					+ promptID);
		}
	}
	
	@Override
	public void setPromptAttributeForPromptName(String promptName, Object value, String attributeName) {
		final PromptDefinitionInterface prompt = promptValues.getPromptDefinition(promptName, true);
		
		// Follows the same rule as the ID variant, but finds the prompt through
		// getPromptDefinition instead of PromptUtil.
		if (null != prompt && prompt instanceof MutablePromptDefinitionV2Interface) {
			// build up the attribute configuration structure
			final Map<String, Object> options = new HashMap<String, Object>();
			options.put(attributeName, value);

			((MutablePromptDefinitionV2Interface) prompt).configureAttributes(options,	null);
		} else {
			valContext.getLogger().warn("setPromptAttributeForPromptID(), Could not set attribute for this prompt: "
					+ promptName);
		}
	}
}
