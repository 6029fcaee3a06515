/*
 * Tests TextDefinition: checks against a closed list, the validator's error message, XML and Java
 * serialization round trips, configuration from an options map, definition checks for required
 * prompts and list items, moving localizable texts between locales, and cloning. colourPrompt
 * builds the shared fixture, a closed list of red and blue with labels, description, hint, custom
 * error message, default, user info and label placement. codes and names flatten validation
 * results and attribute descriptors, and names recurses into groups.
 */
package com.ralnoro.prompts.definitions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.LabelPlacement;
import com.ralnoro.prompts.SimplePromptValueValidator;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.AttributeGroup;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TextDefinitionTest
{
    private static TextDefinition colourPrompt()
    {
        TextDefinition colour = new TextDefinition("colour");
        colour.setPromptLabel("Colour", Locale.ENGLISH);
        colour.setPromptLabel("Farbe", Locale.GERMAN);
        colour.setPromptDescription("The colour to paint", Locale.ENGLISH);
        colour.setHint("Pick one", Locale.ENGLISH);
        // The ^LABEL^ token is replaced with the label of the locale, as the later checks for Pick
        // a Colour show.
        colour.setCustomErrorMessage("Pick a ^LABEL^ from the list.", Locale.ENGLISH);
        colour.setValueProvider(new StaticValueProvider(
                Arrays.asList(new ValueItem("Red", "red"), new ValueItem("Blue", "blue"))));
        // Closing the list makes any value other than red or blue invalid.
        colour.setAllowUserValues(false);
        colour.setDefaultValue("red");
        colour.addUserInfo("owner", "sales");
        colour.setLabelPlacement(LabelPlacement.TOP);
        return colour;
    }

    @Test
    void definesChecksAndSavesATextPrompt() throws Exception
    {
        TextDefinition colour = colourPrompt();
        assertTrue(colour.isPromptValueValid("blue", Locale.ENGLISH));

        // The validator throws for green; the message names the label and the rejected value and
        // ends with the custom text on its own line.
        InvalidPromptValueException e = assertThrows(InvalidPromptValueException.class,
                () -> new SimplePromptValueValidator(Locale.ENGLISH).validateValue(colour, "green"));
        assertTrue(e.getMessage().contains("Colour"), e.getMessage());
        assertTrue(e.getMessage().contains("green"), e.getMessage());
        assertTrue(e.getMessage().endsWith("\nPick a Colour from the list."), e.getMessage());

        String xml = new PromptsWriter(new HashMap<String, Object>()).write(colour);
        // Reading with an empty options map must restore every setting, including the value
        // provider, whose lists are compared through getValues.
        TextDefinition read = (TextDefinition) new PromptContentHandler(new HashMap<String, Object>()).read(xml);
        assertEquals(colour.getPromptID(), read.getPromptID());
        assertEquals("colour", read.getPromptName());
        assertEquals("Farbe", read.getPromptLabel(Locale.GERMAN));
        assertEquals("Colour", read.getPromptLabel(Locale.ENGLISH));
        assertEquals("The colour to paint", read.getPromptDescription(Locale.ENGLISH));
        assertEquals("red", read.getDefaultValue());
        assertEquals("sales", read.getUserInfo().get("owner"));
        // The getter returns the custom message with ^LABEL^ already replaced by the label.
        assertEquals("Pick a Colour from the list.", read.getCustomErrorMessage(Locale.ENGLISH));
        assertEquals(LabelPlacement.TOP, read.getLabelPlacement());
        assertEquals(colour.getValueProvider().getValues(Locale.ENGLISH), read.getValueProvider().getValues(Locale.ENGLISH));
        // The copy still rejects green, so the closed-list setting came through as well.
        assertFalse(read.isPromptValueValid("green", Locale.ENGLISH));
    }

    @Test
    void configureAttributesAppliesOptions()
    {
        TextDefinition prompt = new TextDefinition("p");
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("label", "Region");
        // Options are given as text even for boolean and enum settings; "true" and "left" are
        // converted.
        options.put("hidden", "true");
        options.put("defaultValue", "north");
        options.put("labelPlacement", "left");
        // localizations maps an attribute name to a map from language tag to text, here the French
        // label.
        options.put("localizations", Collections.singletonMap("label", Collections.singletonMap("fr", "R\u00e9gion")));
        // The locale in the second map decides where the plain label goes, so Region lands under
        // English.
        prompt.configureAttributes(options, Collections.singletonMap("locale", Locale.ENGLISH));

        assertEquals("Region", prompt.getPromptLabel(Locale.ENGLISH));
        assertEquals("R\u00e9gion", prompt.getPromptLabel(Locale.FRENCH));
        assertTrue(prompt.isHidden());
        assertEquals("north", prompt.getDefaultValue());
        assertEquals(LabelPlacement.LEFT, prompt.getLabelPlacement());
        // names flattens groups, so attributes nested in them count; DefaultValue is spelled with
        // a capital letter unlike the others.
        assertTrue(names(prompt.getAttributeDescriptors(Locale.ENGLISH)).containsAll(
                Arrays.asList("label", "hidden", "labelPlacement", "DefaultValue", "allowUserValues", "pageSize")));
    }

    @Test
    void requiredPromptRules()
    {
        TextDefinition required = new TextDefinition("r");
        required.setMinimumValueCount(1);
        // With a minimum count of 1, a null value gets error code 1.
        assertEquals(1L, required.getPromptValueValidationErrors(null, Locale.ENGLISH).iterator().next().getErrorCode());

        required.setHidden(true);
        // A hidden required prompt without a default is flagged with 33554432; giving it a default
        // clears the error.
        assertEquals(33554432L, codes(required.validateDefinition(Locale.ENGLISH)).get(0));
        required.setDefaultValue("x");
        assertTrue(required.validateDefinition(Locale.ENGLISH).isEmpty());

        // A required closed list that is empty can never be satisfied; the message is compared
        // with the English bundle text.
        TextDefinition closedList = new TextDefinition("c");
        closedList.setMinimumValueCount(1);
        closedList.setAllowUserValues(false);
        closedList.setValueProvider(new StaticValueProvider(new ArrayList<ValueItem>()));
        ValidationEntry error = closedList.validateDefinition(Locale.ENGLISH).iterator().next();
        assertEquals(RB.getStringResource("ValueProviderDefinitionSupport.",
                "invalidStaticListRequiredNoAdditionalValue.txt", Locale.ENGLISH), error.getMessage());
    }

    @Test
    void listItemsAreCheckedOneByOneWithoutTheValueCountsAndTheListAgainstTheMinimum()
    {
        TextDefinition cities = new TextDefinition("cities");
        cities.setMinimumValueCount(2);
        cities.setMaximumValueCount(3);
        cities.setAllowUserValues(false);
        cities.setValueProvider(new StaticValueProvider(Arrays.asList(new ValueItem("Paris, France", "PAR"),
                new ValueItem("Berlin", "BER"), new ValueItem("Rome", "ROM"))));
        // Three text items fit the minimum of 2 and maximum of 3; each item is checked alone, so
        // the count limits are not applied to single items.
        assertTrue(cities.validateDefinition(Locale.ENGLISH).isEmpty());

        // One item is fewer than the minimum of 2, and since no other values are allowed the
        // definition is flagged.
        cities.setValueProvider(new StaticValueProvider(Arrays.asList(new ValueItem("Berlin", "BER"))));
        assertEquals("The prompt is required and takes no other values, but its list holds fewer than 2 values.",
                cities.validateDefinition(Locale.ENGLISH).iterator().next().getMessage());

        // The Integer 5 is not text, so that item is reported with its value and label, then its
        // own error on a new line; two items still meet the minimum.
        cities.setValueProvider(new StaticValueProvider(Arrays.asList(new ValueItem("five", 5), new ValueItem("Rome", "ROM"))));
        assertEquals("The list value 5 (\"five\") is not valid:\nThe value 5 is not text.",
                cities.validateDefinition(Locale.ENGLISH).iterator().next().getMessage());
    }

    @Test
    void localizablePropertiesMoveTextsBetweenPrompts()
    {
        TextDefinition colour = colourPrompt();
        TextDefinition copy = new TextDefinition("colour");
        // English texts exported as a property map are imported under Italian into a fresh prompt.
        copy.setLocalizableProperties(Locale.ITALIAN, new PropertyMap(colour.getLocalizableProperties(Locale.ENGLISH)));
        assertEquals("Colour", copy.getPromptLabel(Locale.ITALIAN));
        assertEquals("The colour to paint", copy.getPromptDescription(Locale.ITALIAN));
        assertEquals("Pick one", copy.getHint(Locale.ITALIAN));
        assertEquals("Pick a Colour from the list.", copy.getCustomErrorMessage(Locale.ITALIAN));
    }

    @Test
    void aCloneHasItsOwnHintsAndASerializedPromptWithoutDefaultStaysWithout() throws Exception
    {
        TextDefinition colour = colourPrompt();
        colour.setInlineHint("e.g. red", Locale.ENGLISH);
        // The clone's hint and inline hint are changed so the test can show the original keeps its
        // own.
        TextDefinition clone = (TextDefinition) colour.clone();
        clone.setHint("Other", Locale.ENGLISH);
        clone.setInlineHint("Other", Locale.ENGLISH);
        assertEquals("Pick one", colour.getHint(Locale.ENGLISH));
        assertEquals("e.g. red", colour.getInlineHint(Locale.ENGLISH));

        // After the default is cleared, Java serialization must leave it unset rather than bring a
        // value back.
        colour.clearDefaultValue();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(colour);
        TextDefinition read = (TextDefinition) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertFalse(read.isDefaultValueSet());
    }

    private static List<Long> codes(Collection<ValidationEntry> errors)
    {
        List<Long> codes = new ArrayList<Long>();
        for (ValidationEntry error : errors)
        {
            codes.add(error.getErrorCode());
        }
        return codes;
    }

    /**
     * Recurses into AttributeGroups and casts every other item to AttributeDescriptor, so any
     * other type fails.
     */
    private static List<String> names(List<?> attributes)
    {
        List<String> names = new ArrayList<String>();
        for (Object item : attributes)
        {
            if (item instanceof AttributeGroup)
            {
                names.addAll(names(((AttributeGroup) item).getAttributes()));
            }
            else
            {
                names.add(((AttributeDescriptor) item).getName());
            }
        }
        return names;
    }
}
