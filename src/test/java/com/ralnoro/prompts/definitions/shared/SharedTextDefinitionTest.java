/*
 * Tests SharedTextDefinition, a prompt that points at a TextDefinition stored in the information
 * service, checks values like it and keeps a local name of its own. storeColour puts a required
 * closed-list prompt at a path, and paint builds a shared prompt pointing at that path through a
 * URL:: location. Reading XML with a user context in the options lets the reader load the stored
 * prompt. After a write with writeExternal set, a read with no user context still checks values,
 * even once the stored object is gone.
 */
package com.ralnoro.prompts.definitions.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.services.information.metadata.prompt.StoredPromptObject;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SharedTextDefinitionTest
{
    /**
     * Puts a UserContext under USER_CONTEXT; the tests that resolve the stored prompt hand these
     * options to the reader.
     */
    private static Map<String, Object> asDesigner()
    {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("USER_CONTEXT", new UserContext("designer"));
        return options;
    }

    /** Stores at the path a required text prompt "colour" taking only "red" or "blue". */
    private static TextDefinition storeColour(String path)
    {
        TextDefinition colour = new TextDefinition("colour");
        colour.setPromptLabel("Colour", Locale.ENGLISH);
        colour.setValueProvider(new StaticValueProvider(
                Arrays.asList(new ValueItem("Red", "red"), new ValueItem("Blue", "blue"))));
        colour.setAllowUserValues(false);
        colour.setMinimumValueCount(1);
        // Stores the prompt through the service reached from UserContext and returns the
        // definition so a test can compare its checks with the shared one's.
        UserContext.getInformationService().putObject(path, new StoredPromptObject(colour));
        return colour;
    }

    /** A shared text prompt named "paint" over the path. */
    private static SharedTextDefinition paint(String path)
    {
        SharedTextDefinition shared = new SharedTextDefinition();
        // The location carries the URL:: prefix, while the descriptor and the later read give back
        // the bare path.
        shared.setSharedPromptLocation("URL::" + path);
        shared.setPromptName("paint");
        return shared;
    }

    @Test
    void sharedTextPromptValidatesLikeTheStoredOneUnderItsLocalName() throws Exception
    {
        TextDefinition stored = storeColour("/Shared Data/Colour");
        PromptsWriter writer = new PromptsWriter(null);
        String xml = writer.write(paint("/Shared Data/Colour"));

        SharedTextDefinition read = (SharedTextDefinition) new PromptContentHandler(asDesigner()).read(xml);

        // No TextDefinition element is written, yet the label Colour read back matches the stored
        // prompt, since the shared one never had a label set.
        assertFalse(xml.contains("<TextDefinition"), xml);
        assertEquals("paint", read.getPromptName());
        assertEquals("Colour", read.getPromptLabel(Locale.ENGLISH));
        // For a listed value, an unlisted one, null and a two-value array, both validity and the
        // full error lists must match the stored prompt's.
        for (Object value : new Object[] {"blue", "green", null, new Object[] {"red", "blue"}})
        {
            assertEquals(stored.isPromptValueValid(value, Locale.ENGLISH), read.isPromptValueValid(value, Locale.ENGLISH));
            assertEquals(new ArrayList<Object>(stored.getPromptValueValidationErrors(value, Locale.ENGLISH)),
                    new ArrayList<Object>(read.getPromptValueValidationErrors(value, Locale.ENGLISH)));
        }
        assertFalse(read.isPromptValueValid("green", Locale.ENGLISH));
        // Writing records a descriptor of type PROMPT_DEFINITION whose additional info holds the
        // path without its prefix.
        MetadataDescriptor descriptor = writer.getMetadataDescriptors().get(0);
        assertEquals("PROMPT_DEFINITION", descriptor.getType());
        assertEquals("/Shared Data/Colour", descriptor.getAdditionalInfo().get("SBIP_URL"));
    }

    @Test
    void writtenExternallyWithOrWithoutLocationReadsBackWithoutTheRepository() throws Exception
    {
        storeColour("/Shared Data/Paint");
        SharedTextDefinition located = (SharedTextDefinition) new PromptContentHandler(asDesigner())
                .read(new PromptsWriter(null).write(paint("/Shared Data/Paint")));
        // A local label on the shared prompt must survive the external write.
        located.setPromptLabel("Paint", Locale.ENGLISH);
        SharedTextDefinition unlocated = new SharedTextDefinition();
        unlocated.setPromptName("free");
        // Only the writers get writeExternal; the readers get an empty map and so no user context.
        Map<String, Object> external = Collections.<String, Object>singletonMap("writeExternal", Boolean.TRUE);
        // Removing the stored prompt before writing means the checks after reading cannot load it
        // from the service.
        UserContext.getInformationService().removeObject("/Shared Data/Paint");

        SharedTextDefinition readLocated = (SharedTextDefinition) new PromptContentHandler(new HashMap<String, Object>())
                .read(new PromptsWriter(external).write(located));
        SharedTextDefinition readUnlocated = (SharedTextDefinition) new PromptContentHandler(new HashMap<String, Object>())
                .read(new PromptsWriter(external).write(unlocated));

        assertEquals("/Shared Data/Paint", readLocated.getSharedPromptLocation());
        assertEquals(located.getPromptID(), readLocated.getPromptID());
        assertEquals("paint", readLocated.getPromptName());
        assertEquals("Paint", readLocated.getPromptLabel(Locale.ENGLISH));
        assertTrue(readLocated.isPromptValueValid("blue", Locale.ENGLISH));
        assertFalse(readLocated.isPromptValueValid("green", Locale.ENGLISH));
        // A shared prompt without a location reads back with a null location and keeps its name.
        assertNull(readUnlocated.getSharedPromptLocation());
        assertEquals("free", readUnlocated.getPromptName());
    }

    @Test
    void resetMarkerReadFromXmlGivesANewId() throws Exception
    {
        // Swaps the written prompt ID for the reset marker; reading then assigns a newly generated
        // ID beginning PromptDef_.
        String xml = new PromptsWriter(null).write(new SharedTextDefinition())
                .replaceFirst("promptId=\"[^\"]*\"", "promptId=\"_SAS_PROMPT_ID_RESET\"");

        SharedTextDefinition read = (SharedTextDefinition) new PromptContentHandler(null).read(xml);

        assertTrue(read.getPromptID().startsWith("PromptDef_"), read.getPromptID());
    }
}
