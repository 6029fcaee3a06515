/*
 * Holds one script together with its PromptAction and a type string, and moves all three to and
 * from XML. consumeAttributes reads the "action" and "type" attributes, and consumeElementText
 * takes the element body as the script; writeDefinition writes the same attributes and puts the
 * script in a CDATA section. Each persistence method calls the superclass first, so the inherited
 * state is handled before these fields.
 */
package com.ralnoro.prompts.script.impl;

import com.ralnoro.prompts.script.PromptAction;
import com.ralnoro.prompts.script.ScriptHolder;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.BaseAbstractPersistence;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public final class DefaultScriptHolder extends BaseAbstractPersistence implements
		ScriptHolder {

	private static final long serialVersionUID = -2590593104760546427L;
	
	private PromptAction promptAction;
	private String scriptType;
	private String script;
	
	@Override
	public PromptAction getAction() {
		return promptAction;
	}
	@Override
	public void setAction(PromptAction promptAction) {
		this.promptAction = promptAction;
	}
	
	@Override
	public String getType() {
		return scriptType;
	}
	/**
	 * scriptType must not be null, since trim() is called on it directly.
	 */
	@Override
	public void setType(String scriptType) {
		// remove any leading/trailing whitespace so that script types can be compared with equals()
		this.scriptType = scriptType.trim();
	}
	
	@Override
	public String getScript() {
		return script;
	}
	@Override
	public void setScript(String script) {
		this.script = script;
	}

	@Override
	public void consumeAttributes(AttributesProvider provider) {
		super.consumeAttributes(provider);
		// valueOf needs the attribute text to match a PromptAction constant name exactly; any
		// other text throws IllegalArgumentException.
		setAction ( PromptAction.valueOf( provider.consumeAttr("action") ) );
		setType ( provider.consumeAttr("type") );
	}
	
	@Override
	protected void writeDefinition(Element element, PromptsWritingContext writingContext)
			throws BackingStoreException {
		super.writeDefinition(element, writingContext);
		
		// The action must be set before writing, because name() is called on it; writing the
		// constant name lets valueOf in consumeAttributes read it back.
		XmlUtil.setAttr( element, "action", getAction().name() );
		XmlUtil.setAttr( element, "type", getType() );		
		
		// A null or empty script adds no child node, so the element carries only its attributes.
		if (null != getScript()) {
			// write the script (an element) to CDATA
			if (getScript().length() > 0) {
				Document doc = element.getOwnerDocument(); 
				Text theText = doc.createCDATASection(getScript());
				getLogger2().debug("consumeElementText(), text length:", Integer.toString( getScript().length() ) );
				element.appendChild(theText);

			}
		}
	}
	
	public void consumeElementText(String text) {
		setScript(text);
		getLogger2().debug("consumeElementText(), text length:", Integer.toString( text.length() ) );
	}
	
	public String getDefinitionElementName() {
		return "DefaultScriptHolder";
	}
	
	@Override
	public String toString() {
		String type = "null";
		String action = "null";
		if ( null != getType() ) {
			type = getType();
		}
		if (null != getAction() ) {
			action = getAction().toString();
		}
		
		return "DefaultScriptHolder, type:" + type + " action:" + action;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The action is an enum and the other two fields are Strings, so the clone can share these
		// references without either object changing the other.
		DefaultScriptHolder clone = (DefaultScriptHolder) super.clone();
		
		clone.promptAction = this.promptAction;
		clone.script = this.script;
		clone.scriptType = this.scriptType;

		return clone;
	}

}
