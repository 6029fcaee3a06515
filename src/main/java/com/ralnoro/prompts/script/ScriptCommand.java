package com.ralnoro.prompts.script;

import com.ralnoro.prompts.ResultContainer;

/**
 * A script ready to run.
 */
public interface ScriptCommand
{
    void setScript(String script);

    /**
     * Runs the script.
     *
     * @param args the script's arguments: the validation (or value-change) context, the new
     *             value, the prompt ID, the old value and the locale
     * @return the outcome of the run
     */
    ResultContainer execute(Object[] args);
}
