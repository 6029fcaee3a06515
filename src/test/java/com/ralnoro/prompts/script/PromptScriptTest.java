/*
 * Tests prompt scripts that are built from a DefaultScriptHolder and run through
 * RemoteScriptCommandFactory. Each script runs against one shared PromptValues that holds three
 * text prompts. The run helper passes the script an argument array in a fixed order: the context,
 * the new value, the prompt ID of amount, null, and the locale. The tests check three things: the
 * output and log of a validation script, the effects of a value-change script on other prompts,
 * and how failing, blank and unsupported scripts are handled. A last test checks that a script
 * survives an XML round trip on its definition.
 */
package com.ralnoro.prompts.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.script.impl.DefaultScriptHolder;
import com.ralnoro.prompts.script.impl.DefaultValidationContext;
import com.ralnoro.prompts.script.impl.DefaultValueChangeContext;
import com.ralnoro.prompts.script.util.RemoteScriptCommandFactory;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.services.values.PromptValues;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import groovy.lang.MissingPropertyException;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class PromptScriptTest
{
    private final TextDefinition limit = new TextDefinition("limit");
    private final TextDefinition amount = new TextDefinition("amount");
    private final TextDefinition total = new TextDefinition("total");
    /**
     * Scripts look prompts up by name ('limit', 'total') in this group, so those names must match
     * the definitions above.
     */
    private final PromptValues values = new PromptValues(new PromptGroup(Arrays.asList(limit, amount, total)));

    private static DefaultScriptHolder holder(PromptAction action, String type, String script)
    {
        DefaultScriptHolder holder = new DefaultScriptHolder();
        holder.setAction(action);
        holder.setType(type);
        holder.setScript(script);
        return holder;
    }

    /**
     * The factory's second argument is null in every test; the order of the argument array is what
     * the script bindings are read from.
     */
    private ResultContainer run(PromptAction action, String script, ValidationContext context, Object newValue)
    {
        return RemoteScriptCommandFactory.newScriptCommand(holder(action, "Groovy", script), null)
                .execute(new Object[] {context, newValue, amount.getPromptID(), null, Locale.ENGLISH});
    }

    @Test
    void validationScriptComparesWithAnotherPromptAndLogs() throws Exception
    {
        // With limit at "10", the new value "12" gives 12 > 10, which is true, and "7" gives 7 >
        // 10, which is false.
        values.setPromptValue(limit, "10");
        // The value of the script's last expression becomes the output; the logger line goes into
        // the result's execution log.
        String script = "validationContext.getLog4JLogger().info('checking ' + newValue)\n"
                + "newValue.toInteger() > validationContext.getPromptValueForPromptName('limit').toInteger()";

        ResultContainer above = run(PromptAction.VALIDATION, script, new DefaultValidationContext(values, null), "12");
        assertEquals(ResultContainer.STATUS_SUCCESS, above.getStatus());
        assertEquals(Boolean.TRUE, above.getOutput());
        // The log is passed as the failure message so a mismatch shows what was logged.
        assertTrue(above.getExecutionLog().contains("checking 12"), above.getExecutionLog());

        ResultContainer below = run(PromptAction.VALIDATION, script, new DefaultValidationContext(values, null), "7");
        assertEquals(Boolean.FALSE, below.getOutput());
    }

    @Test
    void valueChangeScriptSetsAnotherPromptsValueAndLabel() throws Exception
    {
        String script = "validationContext.setPromptValueForPromptName('total', newValue)\n"
                + "validationContext.setPromptAttributeForPromptName('total', 'Grand total', 'label')\n"
                + "validationContext.setPromptValueForPromptID('no such prompt', 'x')\n"
                + "'changed'";

        ResultContainer result = run(PromptAction.VALUE_CHANGE, script, new DefaultValueChangeContext(values, null), "42");

        assertEquals(ResultContainer.STATUS_SUCCESS, result.getStatus());
        assertEquals("changed", result.getOutput());
        assertEquals("42", values.getPromptValue(total));
        // The label is read back in the default locale.
        assertEquals("Grand total", total.getPromptLabel(Locale.getDefault()));
    }

    @Test
    void failingBlankAndUnsupportedScripts()
    {
        // The script uses a name that is not bound, so Groovy raises MissingPropertyException; the
        // command catches it and returns it in a failure result instead of throwing.
        ResultContainer failed = run(PromptAction.VALIDATION, "undefinedThing.size()",
                new DefaultValidationContext(values, null), "1");
        assertEquals(ResultContainer.STATUS_FAILURE, failed.getStatus());
        assertTrue(failed.getException() instanceof MissingPropertyException);

        // A blank script is refused as soon as the command is created.
        assertThrows(IllegalArgumentException.class,
                () -> RemoteScriptCommandFactory.newScriptCommand(holder(PromptAction.VALIDATION, "Groovy", "  "), null));
        // An unsupported script type gives null rather than an exception.
        assertNull(RemoteScriptCommandFactory.newScriptCommand(holder(PromptAction.VALIDATION, "Rhino", "true"), null));

        // An empty argument array still runs; a script that uses no bindings returns 2 as an
        // Integer.
        ResultContainer withoutArguments = RemoteScriptCommandFactory.newScriptCommand(
                holder(PromptAction.VALIDATION, "Groovy", "1 + 1"), null).execute(new Object[0]);
        assertEquals(2, withoutArguments.getOutput());
    }

    @Test
    void definitionWithScriptRoundTripsThroughXml() throws Exception
    {
        // The script contains ']]>', which ends an XML CDATA section, so the round trip shows the
        // writer keeps such text intact.
        String script = "newValue < 'z' && !newValue.contains(']]>')";
        amount.setScript(holder(PromptAction.VALIDATION, "Groovy", script));

        // The definition is written to an XML string and parsed back into a new TextDefinition.
        TextDefinition read = (TextDefinition) new PromptContentHandler(null).read(new PromptsWriter(null).write(amount));

        ScriptHolder readScript = read.getScript(PromptAction.VALIDATION);
        assertEquals("Groovy", readScript.getType());
        assertEquals(script, readScript.getScript());
    }
}
