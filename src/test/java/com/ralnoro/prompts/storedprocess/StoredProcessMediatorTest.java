/*
 * Tests StoredProcessDefinition prompts that run a stored process registered in the process-wide
 * in-memory information service. registerAdder stores a process under a path. adderPrompt maps the
 * process inputs a and b to prompts x and y, and its output sum to total.
 * StoredProcessMediatorImpl.newInstance locks the session until destroy is called. execute reads
 * the mapped input values, runs the process, writes the outputs into the mapped prompts and stores
 * the status as the adder's own value. Further tests cover refusals on creation, the XML round
 * trip, and design-time reading, which lists targets that are not registered.
 */
package com.ralnoro.prompts.storedprocess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.ResultContainer;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContext;
import com.ralnoro.services.storedprocess.metadata.StoredProcess;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.values.PromptValues;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class StoredProcessMediatorTest
{
    private final TextDefinition x = new TextDefinition("x");
    private final TextDefinition y = new TextDefinition("y");
    private final TextDefinition total = new TextDefinition("total");
    /**
     * The session belongs to user "analyst"; creating a mediator locks it.
     */
    private final SessionContext session = new SessionContext(new UserContext("analyst"));

    /**
     * Registers at the path a stored process whose output "sum" adds its inputs "a" and "b".
     */
    private static void registerAdder(String path)
    {
        // The repository is shared and never cleared, so a path registered in one test stays
        // registered for later tests in the same run.
        UserContext.getInformationService().putObject(path, new StoredProcess(
                new PromptDefinitionInterface[] {new TextDefinition("a"), new TextDefinition("b")},
                inputs -> Collections.singletonMap("sum", String.valueOf(
                        Integer.parseInt((String) inputs.get("a")) + Integer.parseInt((String) inputs.get("b"))))));
    }

    private StoredProcessDefinition adderPrompt(String path)
    {
        StoredProcessDefinition prompt = new StoredProcessDefinition("adder");
        // The target carries a "URL::" prefix; after an XML round trip, getTargetURL returns the
        // bare path.
        prompt.setTargetURL("URL::" + path);
        UserInfo inputs = new UserInfo();
        // The input mapping goes from the process parameter name to the prompt ID that supplies
        // it.
        inputs.put("a", x.getPromptID());
        inputs.put("b", y.getPromptID());
        prompt.setInputParameterMapping(inputs);
        UserInfo outputs = new UserInfo();
        // The output mapping goes from the process output name to the prompt ID that receives it.
        outputs.put("sum", total.getPromptID());
        prompt.setOutputParameterMapping(outputs);
        return prompt;
    }

    @Test
    void executesTheStoredProcessAndAppliesItsOutputs() throws Exception
    {
        registerAdder("/Shared/Add");
        StoredProcessDefinition adder = adderPrompt("/Shared/Add");
        // The adder is in the group because its status is stored as its own prompt value.
        PromptValues values = new PromptValues(new PromptGroup(Arrays.asList(x, y, total, adder)));
        values.setPromptValue(x, "2");
        values.setPromptValue(y, "3");

        StoredProcessMediator mediator = StoredProcessMediatorImpl.newInstance(session, adder);
        assertTrue(session.isLocked());
        ResultContainer result = mediator.execute(values);

        assertEquals(ResultContainer.STATUS_SUCCESS, result.getStatus());
        // x=2 and y=3 pass through the adder, so total becomes "5".
        assertEquals("5", values.getPromptValue(total));
        assertEquals(ResultContainer.STATUS_SUCCESS, values.getPromptValue(adder));

        // Destroying releases the session lock and makes any later execute fail with the resource
        // message.
        mediator.destroy();
        assertFalse(session.isLocked());
        ServiceException destroyed = assertThrows(ServiceException.class, () -> mediator.execute(values));
        assertEquals(RB.getStringResource("Mediator.destroyed.txt"), destroyed.getMessage());
    }

    @Test
    void missingStoredProcessAndMissingUserAreRefused()
    {
        // The error message names the missing path, and a failed creation leaves the session
        // unlocked.
        ServiceException missing = assertThrows(ServiceException.class,
                () -> StoredProcessMediatorImpl.newInstance(session, adderPrompt("/Shared/Nothing")));
        assertEquals("The stored process /Shared/Nothing does not exist.", missing.getMessage());
        assertFalse(session.isLocked());

        // A session with no user is refused with IllegalStateException before any lookup.
        assertThrows(IllegalStateException.class,
                () -> StoredProcessMediatorImpl.newInstance(new SessionContext(null), adderPrompt("/Shared/Add")));
    }

    @Test
    void definitionRoundTripsAndDesignTimeReadingChecksItsTarget() throws Exception
    {
        StoredProcessDefinition adder = adderPrompt("/Shared/Later");
        // These flags are set so the round trip checks that each one is read back.
        adder.setSynchronous(false);
        adder.setCreateAlert(true);
        adder.setRequired(true);
        // Given a map, the writer collects metadata descriptors; the stored-process descriptor
        // records the target path under "SBIP_URL".
        PromptsWriter writer = new PromptsWriter(new HashMap<String, Object>());
        String xml = writer.write(adder);
        assertEquals("/Shared/Later", writer.getMetadataDescriptors().get(0).getAdditionalInfo().get("SBIP_URL"));

        Map<String, Object> options = new HashMap<String, Object>();
        // These options make the reader look up the target as that user and record the targets it
        // cannot find.
        options.put("DESIGN_TIME", Boolean.TRUE);
        options.put("USER_CONTEXT", new UserContext("designer"));
        PromptContentHandler reader = new PromptContentHandler(options);
        StoredProcessDefinition read = (StoredProcessDefinition) reader.read(xml);
        assertEquals("/Shared/Later", read.getTargetURL());
        assertFalse(read.isSynchronous());
        assertTrue(read.isCreateAlert());
        assertTrue(read.isRequired());
        assertEquals(x.getPromptID(), read.getInputParameterMapping().get("a"));
        assertEquals(total.getPromptID(), read.getOutputParameterMapping().get("sum"));
        // "/Shared/Later" is not registered yet, so it is reported as missing.
        assertEquals(Collections.singletonList("/Shared/Later"), reader.getMissingResources());

        // Once the target is registered, a fresh reader finds it. The reader then puts a map into
        // the options under "STORED_PROCESS_PARAMETER_ARRAYS". That map goes from prompt ID to the
        // process's parameter definitions, two of them (a and b).
        registerAdder("/Shared/Later");
        reader = new PromptContentHandler(options);
        read = (StoredProcessDefinition) reader.read(xml);
        assertTrue(reader.getMissingResources().isEmpty());
        Map<?, ?> parameters = (Map<?, ?>) options.get("STORED_PROCESS_PARAMETER_ARRAYS");
        assertEquals(2, ((PromptDefinitionInterface[]) parameters.get(read.getPromptID())).length);
    }
}
