package com.ralnoro.prompts.script;

import com.ralnoro.PublicClonable;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

/**
 * One script of a prompt definition or group: its language type, its text and the action that
 * runs it.
 */
public interface ScriptHolder extends PersistenceInterface, PublicClonable
{
    PromptAction getAction();

    void setAction(PromptAction action);

    /**
     * @return the script language, such as "Groovy"
     */
    String getType();

    void setType(String type);

    String getScript();

    void setScript(String script);
}
