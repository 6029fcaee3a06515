/*
 * Tests shared prompt groups, which refer to a group stored in the information service under a
 * path given as "URL::" plus the path. The written XML holds only the location. Reading it with
 * options carrying a user context fetches the stored group's definitions while keeping the label
 * set locally. With the writeExternal option the content is written as well, so the result can be
 * read without the stored object. Paths that cannot be resolved are reported by the reader's
 * getMissingResources. The information service is reached statically, so stored objects stay
 * available to other tests, and each test uses its own paths.
 */
package com.ralnoro.prompts.groups.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.definitions.shared.SharedTextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.services.information.metadata.prompt.StoredPromptObject;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SharedPromptGroupTest
{
    /** Read options whose user's repository shared prompts are fetched from. */
    static Map<String, Object> asDesigner()
    {
        // The reader fetches stored objects for the user context placed under USER_CONTEXT. Tests
        // that read with null options get no repository lookups.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("USER_CONTEXT", new UserContext("designer"));
        return options;
    }

    /** Stores a group "Stored" of the text prompts a and b at the path. */
    private static void storeGroup(String path)
    {
        // The stored group has its own label and description, so the tests can show that a local
        // label wins while the description comes from the stored group.
        PromptGroup stored = new PromptGroup(Arrays.asList(new TextDefinition("a"), new TextDefinition("b")));
        stored.setPromptGroupLabel("Stored", Locale.ENGLISH);
        stored.setPromptGroupDescription("Kept once", Locale.ENGLISH);
        UserContext.getInformationService().putObject(path, new StoredPromptObject(stored));
    }

    private static List<String> names(PromptGroupInterface group)
    {
        List<String> names = new ArrayList<String>();
        for (PromptDefinitionInterface definition : group.getPromptDefinitions(true))
        {
            names.add(definition.getPromptName());
        }
        return names;
    }

    @Test
    void reportGroupTakesTheStoredGroupUnderItsLocalLabel() throws Exception
    {
        storeGroup("/Shared Data/Regions");
        SharedPromptGroup shared = new SharedPromptGroup();
        // The "URL::" prefix is given when the location is set, and getSharedPromptGroupLocation
        // returns the path without it.
        shared.setSharedPromptGroupLocation("URL::/Shared Data/Regions");
        shared.setPromptGroupLabel("Sales regions", Locale.ENGLISH);
        PromptGroup report = new PromptGroup();
        report.addPromptSubgroup(shared);
        PromptsWriter writer = new PromptsWriter(null);
        String xml = writer.write(report);

        PromptGroup read = (PromptGroup) new PromptContentHandler(asDesigner()).read(xml);

        // No TextDefinition element is written, so a and b can only come from the stored group
        // when the XML is read. The writer also records a metadata descriptor of type PROMPT_GROUP
        // whose SBIP_URL entry holds the path.
        assertFalse(xml.contains("<TextDefinition"), xml);
        SharedPromptGroup readShared = (SharedPromptGroup) read.getPromptSubgroups(false).get(0);
        assertEquals("/Shared Data/Regions", readShared.getSharedPromptGroupLocation());
        assertEquals("Sales regions", readShared.getPromptGroupLabel(Locale.ENGLISH));
        assertEquals("Kept once", readShared.getPromptGroupDescription(Locale.ENGLISH));
        assertEquals(Arrays.asList("a", "b"), names(read));
        MetadataDescriptor descriptor = writer.getMetadataDescriptors().get(0);
        assertEquals("PROMPT_GROUP", descriptor.getType());
        assertEquals("/Shared Data/Regions", descriptor.getAdditionalInfo().get("SBIP_URL"));
    }

    @Test
    void writtenExternallyWithOrWithoutLocationReadsBackWithoutTheRepository() throws Exception
    {
        storeGroup("/Shared Data/Products");
        SharedPromptGroup located = new SharedPromptGroup();
        located.setSharedPromptGroupLocation("URL::/Shared Data/Products");
        PromptGroup report = new PromptGroup();
        // The located group is first written and read with a user context, so it arrives filled
        // from the stored group. The stored object is removed before the external XML is read with
        // null options. The read therefore succeeds only because writeExternal wrote the group's
        // content, and the label "Stored" comes from that content because no local label was set.
        report.addPromptSubgroup((PromptGroupInterface) new PromptContentHandler(asDesigner())
                .read(new PromptsWriter(null).write(located)));
        SharedPromptGroup unlocated = new SharedPromptGroup();
        unlocated.setPromptGroupLabel("Free", Locale.ENGLISH);
        report.addPromptSubgroup(unlocated);
        String xml = new PromptsWriter(Collections.<String, Object>singletonMap("writeExternal", Boolean.TRUE)).write(report);
        UserContext.getInformationService().removeObject("/Shared Data/Products");

        PromptGroup read = (PromptGroup) new PromptContentHandler(null).read(xml);

        SharedPromptGroup readLocated = (SharedPromptGroup) read.getPromptSubgroups(false).get(0);
        assertEquals("/Shared Data/Products", readLocated.getSharedPromptGroupLocation());
        assertEquals("Stored", readLocated.getPromptGroupLabel(Locale.ENGLISH));
        assertEquals(Arrays.asList("a", "b"), names(readLocated));
        SharedPromptGroup readUnlocated = (SharedPromptGroup) read.getPromptSubgroups(false).get(1);
        assertNull(readUnlocated.getSharedPromptGroupLocation());
        assertEquals("Free", readUnlocated.getPromptGroupLabel(Locale.ENGLISH));
    }

    @Test
    void pathsWithNothingOfTheirKindBehindThemAreListedAsMissing() throws Exception
    {
        // A text prompt stored at a path does not count as a group there. Together with two paths
        // that hold nothing, three locations are listed as missing, and the list is sorted before
        // comparison.
        UserContext.getInformationService().putObject("/Shared Data/A prompt",
                new StoredPromptObject(new TextDefinition("a")));
        PromptGroup report = new PromptGroup();
        for (String path : new String[] {"/Shared Data/Nothing", "/Shared Data/A prompt"})
        {
            SharedPromptGroup shared = new SharedPromptGroup();
            shared.setSharedPromptGroupLocation("URL::" + path);
            report.addPromptSubgroup(shared);
        }
        SharedTextDefinition sharedPrompt = new SharedTextDefinition();
        sharedPrompt.setSharedPromptLocation("URL::/Shared Data/No prompt");
        report.addPromptDefinition(sharedPrompt);
        PromptContentHandler reader = new PromptContentHandler(asDesigner());

        PromptGroup read = (PromptGroup) reader.read(new PromptsWriter(null).write(report));

        List<String> missing = new ArrayList<String>(reader.getMissingResources());
        Collections.sort(missing);
        assertEquals(Arrays.asList("/Shared Data/A prompt", "/Shared Data/No prompt", "/Shared Data/Nothing"), missing);
        // The report still holds all three members after reading, so unresolved entries stay in
        // place instead of being dropped.
        assertEquals(3, read.getPromptDefinitionsAndSubgroups().size());
    }

    @Test
    void aGroupWhoseLocationNamesNothingReferencesNothing() throws Exception
    {
        SharedPromptGroup shared = new SharedPromptGroup();
        shared.setSharedPromptGroupLocation("URL::/Shared Data/Gone");
        PromptContentHandler reader = new PromptContentHandler(asDesigner());

        // For a location that names nothing, the reader lists the path as missing, and the read
        // group references no prompt definitions.
        SharedPromptGroup read = (SharedPromptGroup) reader.read(new PromptsWriter(null).write(shared));

        assertEquals(Arrays.asList("/Shared Data/Gone"), reader.getMissingResources());
        assertTrue(read.getReferencedResources(PromptDefinitionInterface.class, true).isEmpty());
    }
}
