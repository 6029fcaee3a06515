/*
 * Tests modal groups, which accept only ModalChoiceGroup subgroups and keep a choice definition
 * whose valid values are the names of those choice groups. modal() builds the shared fixture: a
 * group labelled "Pick" with choices "one", which holds prompt t, and "two", with "two" as the
 * default. JUnit Jupiter creates a new test instance for each test method by default, so the
 * fields one and two start empty in every test. Calling modal() twice within one test would add a
 * second t to one.
 */
package com.ralnoro.prompts.groups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.definitions.ModalGroupDefinition;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.services.values.PromptValues;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.util.Collections;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ModalGroupTest
{
    /**
     * These fields belong to the test instance and are changed by modal(), which adds t to one.
     */
    ModalChoiceGroup one = new ModalChoiceGroup("one");

    ModalChoiceGroup two = new ModalChoiceGroup("two");

    /** A modal group choosing between "one" (holding prompt t) and "two", with "two" as default. */
    ModalGroup modal()
    {
        ModalGroup modal = new ModalGroup();
        modal.setPromptGroupLabel("Pick", Locale.ENGLISH);
        one.addPromptDefinition(new TextDefinition("t"));
        modal.addPromptSubgroup(one);
        modal.addPromptSubgroup(two);
        ((ModalGroupDefinition) modal.getChoiceDefinition()).setDefaultValue("two");
        return modal;
    }

    @Test
    void modalGroupOffersItsChoices()
    {
        ModalGroup modal = modal();

        // The valid values are exactly the choice-group names. A valid value gives null instead of
        // an empty error map, and "three" gives an error map with a single key.
        assertTrue(modal.isPromptValueValid("one"));
        assertTrue(modal.isPromptValueValid("two"));
        assertNull(modal.getPromptValueValidationErrors("two", Locale.ENGLISH));
        assertEquals(Collections.singleton(601), modal.getPromptValueValidationErrors("three", Locale.ENGLISH).keySet());
        // getModalChoiceGroupForValue returns the choice group object itself, and the group's
        // label doubles as the choice definition's label.
        assertSame(one, modal.getModalChoiceGroupForValue("one"));
        assertEquals("Pick", modal.getChoiceDefinition().getPromptLabel(Locale.ENGLISH));
    }

    @Test
    void theCallersPromptValuesTakeAChoiceGroupsValueOnly() throws Exception
    {
        ModalGroup modal = modal();
        // PromptValues built from the modal group accepts a choice-group name for the choice
        // definition. For any other value it throws InvalidPromptValueException with the message
        // checked below.
        PromptValues values = new PromptValues(modal);

        values.setPromptValue(modal.getChoiceDefinition(), "one");
        assertEquals("one", values.getPromptValue(modal.getChoiceDefinition()));
        InvalidPromptValueException e = assertThrows(InvalidPromptValueException.class,
                () -> values.setPromptValue(modal.getChoiceDefinition(), "weekly"));
        assertTrue(e.getMessage().contains("The value does not match any of the values for the choice groups"), e.getMessage());
    }

    @Test
    void copiesKeepTheirKind()
    {
        // copy(null) keeps both the class and the value. Adding the copy to a new modal group is
        // enough to make "one" valid there.
        PromptGroupInterface copy = one.copy(null);
        assertEquals("one", ((ModalChoiceGroup) copy).getValue());
        ModalGroup modal = new ModalGroup();
        modal.addPromptSubgroup(copy);
        assertTrue(modal.isPromptValueValid("one"));
        assertTrue(new TransparentGroup().copy(null) instanceof TransparentGroup);
    }

    @Test
    void modalGroupRoundTripsThroughXml() throws Exception
    {
        ModalGroup modal = modal();
        ((ModalGroupDefinition) modal.getChoiceDefinition()).setPromptName("choice");
        ((ModalGroupDefinition) modal.getChoiceDefinition()).setMinimumValueCount(1);

        ModalGroup read = (ModalGroup) new PromptContentHandler(null).read(new PromptsWriter(null).write(modal));

        assertEquals("choice", read.getChoiceDefinition().getPromptName());
        assertEquals("Pick", read.getChoiceDefinition().getPromptLabel(Locale.ENGLISH));
        assertTrue(read.getChoiceDefinition().isRequired());
        assertEquals("two", read.getChoiceDefinition().getDefaultValue());
        assertEquals("t", read.getModalChoiceGroupForValue("one").getPromptDefinitions(false).get(0).getPromptName());
        assertEquals(2, read.getPromptSubgroups(false).size());
        // Only the choice definition counts as a direct definition of the modal group: t sits
        // inside choice group "one" and is not listed when the argument is false.
        assertEquals(1, read.getPromptDefinitions(false).size());
    }

    @Test
    void onlyChoicesAreAddedAndRemovingTheDefaultChoiceClearsTheDefault()
    {
        ModalGroup modal = modal();
        // A plain PromptGroup or a plain definition is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> modal.addPromptSubgroup(new PromptGroup()));
        assertThrows(IllegalArgumentException.class, () -> modal.addPromptDefinition(new TextDefinition("x")));

        // Removing "one" keeps the default "two", and removing "two" clears it, so the default
        // lasts only while its choice group is present.
        modal.removePromptSubgroup(one);
        assertTrue(modal.getChoiceDefinition().isDefaultValueSet());
        modal.removePromptSubgroup(two);
        assertFalse(modal.getChoiceDefinition().isDefaultValueSet());

        // removeAll leaves the choice definition as the only member.
        modal.removeAll();
        assertEquals(Collections.singletonList(modal.getChoiceDefinition()), modal.getPromptDefinitionsAndSubgroups());
    }
}
