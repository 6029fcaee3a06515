/*
 * Holds one script text and, on execute, hands it with the caller's arguments to the receiver
 * given at construction, whose evaluate call produces the result.
 */
package com.ralnoro.prompts.script.util;

import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.prompts.script.ScriptCommand;

/**
 * A script and the receiver whose engine runs it.
 */
public final class DefaultScriptCommand implements ScriptCommand
{
    private final Receiver receiver;
    private String script;

    DefaultScriptCommand(Receiver receiver)
    {
        this.receiver = receiver;
    }

    public void setScript(String script)
    {
        this.script = script;
    }

    public ResultContainer execute(Object[] args)
    {
        // Passes the text last given to setScript, or null if setScript was never called.
        return receiver.evaluate(script, args);
    }
}
