/*
 * Tests prompt group trees: the XML round trip, written either as full definitions or as
 * references, lookup with and without descending into subgroups, replacing, removing and inserting
 * by position, copying, moving localizable texts between trees, version numbers, and setup from
 * options. tree() builds the fixture Group[a, Sub[c], b], and describe() flattens any tree into
 * one string so that two trees can be compared with a single equality. Because describe includes
 * each definition's ID, the round-trip tests also prove that IDs survive writing and reading.
 * roundTrip passes options only to the writer and reads with null options.
 */
package com.ralnoro.prompts.groups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.PromptConfigurationFactory;
import com.ralnoro.prompts.PromptHelp;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.uiconfig.BaseUIConfiguration;
import com.ralnoro.prompts.uiconfig.CollapsibleGroupUIConfiguration;
import com.ralnoro.prompts.uiconfig.TitledGroupUIConfiguration;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.AttributeGroup;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PromptGroupTest
{
    /** Group[a, Sub[c], b], labelled in English and German; Sub is transparent. */
    static PromptGroup tree()
    {
        // The subgroup is a TransparentGroup with one definition, so tests can check both nested
        // lookup and whether transparency survives reading.
        PromptGroup sub = new TransparentGroup();
        sub.setPromptGroupLabel("Sub", Locale.ENGLISH);
        sub.addPromptDefinition(new TextDefinition("c"));
        PromptGroup group = new PromptGroup(Arrays.asList(new TextDefinition("a"), sub, new TextDefinition("b")));
        group.setPromptGroupLabel("Group", Locale.ENGLISH);
        group.setPromptGroupLabel("Gruppe", Locale.GERMAN);
        return group;
    }

    /** The tree with each definition's type, name and ID. */
    static String describe(PromptGroupInterface group)
    {
        // Each group prints as element name, English label and its members in brackets, and each
        // definition prints as element name, name and ID. Every member is followed by a space, and
        // subgroups recurse, so Sub appears nested inside Group's brackets.
        StringBuilder text = new StringBuilder(group.getDefinitionElementName() + ":"
                + group.getPromptGroupLabel(Locale.ENGLISH) + "[");
        for (Object item : group.getPromptDefinitionsAndSubgroups())
        {
            if (item instanceof PromptGroupInterface)
            {
                text.append(describe((PromptGroupInterface) item));
            }
            else
            {
                PromptDefinitionInterface definition = (PromptDefinitionInterface) item;
                text.append(definition.getDefinitionElementName() + ":" + definition.getPromptName() + "="
                        + definition.getPromptID());
            }
            text.append(' ');
        }
        return text.append(']').toString();
    }

    static PromptGroup roundTrip(PromptGroup group, Map<String, Object> options) throws Exception
    {
        return (PromptGroup) new PromptContentHandler(null).read(new PromptsWriter(options).write(group));
    }

    @Test
    void groupRoundTripsThroughXml() throws Exception
    {
        PromptGroup group = tree();
        // A combination of a and b is one of the features that must survive the round trip.
        group.addPromptDefinitionCombination(group.getPromptDefinition("a", false), group.getPromptDefinition("b", false));
        group.setUIConfiguration(new TitledGroupUIConfiguration());

        PromptGroup read = roundTrip(group, null);

        assertEquals(describe(group), describe(read));
        assertEquals(group.getPromptID(), read.getPromptID());
        assertEquals("Gruppe", read.getPromptGroupLabel(Locale.GERMAN));
        PromptDefinitionInterface a = read.getPromptDefinition("a", false);
        PromptDefinitionInterface b = read.getPromptDefinition("b", false);
        assertEquals(Collections.singletonList(b), read.getPromptDefinitionCombinations(a));
        // After reading, a's combinations are exactly [b], and removing with the arguments in
        // reverse order, (b, a), still empties that list.
        read.removePromptDefinitionCombination(b, a);
        assertTrue(read.getPromptDefinitionCombinations(a).isEmpty());
        assertTrue(read.getUIConfiguration() instanceof TitledGroupUIConfiguration);
        assertTrue(((PromptGroupV2Interface) read.getPromptSubgroups(false).get(0)).isTransparent());
    }

    @Test
    void writtenWithReferencesReadsBackTheSameDefinitions() throws Exception
    {
        PromptGroup group = tree();
        Map<String, Object> options = new HashMap<String, Object>();
        // With this option the writer emits PromptDefinitionReference elements instead of
        // TextDefinition elements, yet reading the result gives the same description as the
        // original tree.
        options.put(PromptGroup.PROMPT_GROUP_XML_WRITE_REFS_NOT_DEFINITIONS, Boolean.TRUE);
        String xml = new PromptsWriter(options).write(group);

        assertTrue(xml.contains("<PromptDefinitionReference"));
        assertFalse(xml.contains("<TextDefinition"));
        assertEquals(describe(group), describe((PromptGroup) new PromptContentHandler(null).read(xml)));
    }

    @Test
    void nestedDefinitionsAreFoundReplacedRemovedAndCopied()
    {
        PromptGroup group = tree();
        // getPromptDefinition with false looks only at direct members, and with true it also looks
        // inside subgroups, so c is found only with true. findPromptSubgroup returns the subgroup
        // that holds c.
        PromptGroupInterface sub = group.getPromptSubgroups(false).get(0);
        PromptDefinitionInterface a = group.getPromptDefinition("a", false);
        PromptDefinitionInterface c = group.getPromptDefinition("c", true);
        assertNull(group.getPromptDefinition("c", false));
        assertSame(sub, group.findPromptSubgroup(c));

        TextDefinition d = new TextDefinition("d");
        // Passing true lets the replacement reach into Sub, where d takes c's place at the same
        // index.
        assertTrue(group.replacePromptDefintion(c, d, true));
        assertFalse(group.hasPromptDefinition(c));
        assertSame(d, sub.getPromptDefinitions(false).get(0));

        // After a is removed the members are [sub, b], so inserting at index 2 gives [sub, b, a].
        // A second insert of a at index 4 is refused with IllegalArgumentException.
        group.removePromptDefinition(a);
        group.addPromptDefinition(a, 2);
        assertThrows(IllegalArgumentException.class, () -> group.addPromptDefinition(a, 4));
        assertEquals(Arrays.asList(sub, group.getPromptDefinition("b", false), a), group.getPromptDefinitionsAndSubgroups());

        // copy(null) keeps the group's labels but none of its members.
        PromptGroupInterface copy = group.copy(null);
        assertEquals("Gruppe", copy.getPromptGroupLabel(Locale.GERMAN));
        assertTrue(copy.getPromptDefinitionsAndSubgroups().isEmpty());

        group.removeAllPromptDefinitions(true);
        assertEquals(Collections.singletonList(sub), group.getPromptDefinitionsAndSubgroups(null, true, true, true));
    }

    @Test
    void localizablePropertiesSetTheSameTextsOnEveryPromptOfACopy()
    {
        // Only German texts change in the source, and the copy is a new tree with the same names.
        // All four texts, both group labels and both definition labels, one of them nested, must
        // carry over.
        PromptGroup source = tree();
        source.setPromptGroupLabel("Neu", Locale.GERMAN);
        source.getPromptSubgroups(false).get(0).setPromptGroupLabel("Teil", Locale.GERMAN);
        ((TextDefinition) source.getPromptDefinition("b", false)).setPromptLabel("Bee", Locale.GERMAN);
        ((TextDefinition) source.getPromptDefinition("c", true)).setPromptLabel("Zeh", Locale.GERMAN);
        PromptGroup copy = tree();

        copy.setLocalizableProperties(Locale.GERMAN, new PropertyMap(source.getLocalizableProperties(Locale.GERMAN)));

        assertEquals("Neu", copy.getPromptGroupLabel(Locale.GERMAN));
        assertEquals("Teil", copy.getPromptSubgroups(false).get(0).getPromptGroupLabel(Locale.GERMAN));
        assertEquals("Bee", copy.getPromptDefinition("b", false).getPromptLabel(Locale.GERMAN));
        assertEquals("Zeh", copy.getPromptDefinition("c", true).getPromptLabel(Locale.GERMAN));
    }

    @Test
    void versionRisesWithTheFeaturesUsed()
    {
        // The expected versions are: a plain group 1.0, a new TransparentGroup 1.0, and a group
        // set transparent 1.1. A combination raises it to 2.0, help to 2.1 and a UI configuration
        // with an option to 2.2. The outer group also reports 2.2, so its version follows its
        // subgroup.
        PromptGroup group = new PromptGroup();
        PromptGroup outer = new PromptGroup();
        outer.addPromptSubgroup(group);
        String versions = group.getVersion() + " " + new TransparentGroup().getVersion();
        group.setTransparent(true);
        versions += " " + group.getVersion();
        group.addPromptDefinitionCombination(new TextDefinition("a"), new TextDefinition("b"));
        versions += " " + group.getVersion();
        group.setPromptHelp(new PromptHelp());
        versions += " " + group.getVersion();
        BaseUIConfiguration uiConfig = new BaseUIConfiguration();
        uiConfig.getOptions().put("width", "2");
        group.setUIConfiguration(uiConfig);
        versions += " " + group.getVersion() + " " + outer.getVersion();

        assertEquals("1.0 1.0 1.1 2.0 2.1 2.2 2.2", versions);
    }

    @Test
    void optionsConfigureTheGroupAndItsAttributesListThem()
    {
        PromptGroup group = new PromptGroup();
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("label", "Titel");
        options.put("hidden", "true");
        options.put("UIConfig", "CollapsibleGroupUIConfiguration");

        // The locale comes from the second map under PromptConfigurationFactory.LOCALE, which is
        // why the "label" option is stored as the German label.
        group.configureAttributes(options, Collections.singletonMap(PromptConfigurationFactory.LOCALE, Locale.GERMAN));

        assertEquals("Titel", group.getPromptGroupLabel(Locale.GERMAN));
        assertTrue(group.isPromptGroupHidden());
        assertTrue(group.getUIConfiguration() instanceof CollapsibleGroupUIConfiguration);
        // The attribute descriptor at index 1 is a group whose first attribute holds the name of
        // the UI configuration class.
        List<?> hiddenAttributes = ((AttributeGroup) group.getAttributeDescriptors(Locale.GERMAN).get(1)).getAttributes();
        assertEquals("CollapsibleGroupUIConfiguration", ((AttributeDescriptor) hiddenAttributes.get(0)).getValue());
    }
}
