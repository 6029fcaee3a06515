/*
 * Tests that a prompt definition reference survives an XML write and read, and that
 * replaceDefinitionByPromptID swaps a definition inside the group tree of a PromptValues by
 * matching prompt ID. JUnit builds the fields anew for each test: a nested group holding other and
 * city inside the top group of the values. When the new definition accepts the value held for the
 * old one, the value moves across. When it rejects it, the new definition still takes the old
 * one's place but is left without a value. An ID that matches nothing leaves the group as it was.
 */
package com.ralnoro.prompts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.services.values.PromptValues;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class PromptDefinitionReferenceTest
{
    TextDefinition other = new TextDefinition("other");

    TextDefinition city = new TextDefinition("city");

    PromptGroup sub = new PromptGroup(Arrays.asList(other, city));

    PromptValues values = new PromptValues(new PromptGroup(Collections.singletonList(sub)));

    static PromptDefinitionReference roundTrip(PromptDefinitionReference reference) throws Exception
    {
        // Writes the reference to XML with a writer given no options and parses it back with a
        // content handler also given none; the cast holds only if reading rebuilds a
        // PromptDefinitionReference.
        return (PromptDefinitionReference) new PromptContentHandler(null).read(new PromptsWriter(null).write(reference));
    }

    @Test
    void referenceWithAValueRoundTripsAndReplacesTheDefinitionInPromptValues() throws Exception
    {
        // Gives the original definition a value so the test can see it carried over to the
        // replacement.
        values.setPromptValue(city, "Paris");

        PromptDefinitionReference read = roundTrip(new PromptDefinitionReference(city, "Lyon"));
        PromptDefinitionInterface rebuilt = read.getPromptDefinition();
        assertEquals("Lyon", read.getValue());
        assertTrue(rebuilt instanceof TextDefinition);
        // The rebuilt definition is a new object but must keep the original prompt ID and the name
        // city; the joined string checks both at once.
        assertEquals(city.getPromptID() + " city", rebuilt.getPromptID() + " " + rebuilt.getPromptName());

        PromptDefinitionReference.replaceDefinitionByPromptID(values, rebuilt);

        // The replacement takes city's slot, second in the nested group behind other.
        assertEquals(Arrays.asList(other, rebuilt), sub.getPromptDefinitions(false));
        // The value Paris now belongs to the replacement and is no longer held for the old
        // definition.
        assertEquals("Paris", values.getPromptValue(rebuilt));
        assertFalse(values.isPromptValueSet(city));
    }

    @Test
    void aReplacementThatRejectsTheValueStaysWithoutAValue() throws Exception
    {
        values.setPromptValue(city, "Paris");
        // Shares city's prompt ID, but its closed list holds only Lyon, so the carried value Paris
        // fails on it.
        TextDefinition strict = new TextDefinition("city");
        strict.setPromptID(city.getPromptID());
        strict.setValueProvider(new StaticValueProvider(Collections.singletonList(new ValueItem("Lyon", "Lyon"))));
        strict.setAllowUserValues(false);

        assertThrows(InvalidPromptValueException.class, () -> PromptDefinitionReference.replaceDefinitionByPromptID(values, strict));

        // Although the call threw, the group already holds strict, and the rejected value is
        // dropped rather than kept.
        assertEquals(Arrays.asList(other, strict), sub.getPromptDefinitions(false));
        assertFalse(values.isPromptValueSet(strict));
        assertThrows(PromptValueNotFoundException.class, () -> values.getPromptValue(strict));
    }

    @Test
    void anUnknownPromptIdChangesNothing() throws Exception
    {
        // Same name as city but a prompt ID of its own, so the match by ID finds nothing and the
        // group keeps its members.
        PromptDefinitionReference.replaceDefinitionByPromptID(values, new TextDefinition("city"));

        assertEquals(Arrays.asList(other, city), sub.getPromptDefinitions(false));
    }
}
