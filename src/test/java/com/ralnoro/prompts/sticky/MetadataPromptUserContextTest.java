/*
 * Tests sticky values that MetadataPromptUserContext stores for each user and profile. A context
 * is made for a UserContext and a profile path, and setting or clearing a value changes only that
 * context. persist stores the values and reports whether anything was saved. A new context for the
 * same user name and profile then reads them back. Each test uses its own user name so the tests
 * do not see each other's saved values.
 */
package com.ralnoro.prompts.sticky;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.services.user.UserContext;

import org.junit.jupiter.api.Test;

class MetadataPromptUserContextTest
{
    /**
     * All tests save under this one profile path; only the user name differs between them.
     */
    private static final String PROFILE = "Reports/Monthly";

    /**
     * Sticky values must be allowed on the prompt, otherwise set and get throw.
     */
    private static TextDefinition stickyText(String name)
    {
        TextDefinition text = new TextDefinition(name);
        text.setStickyDefaultAllowed(true);
        return text;
    }

    /** Saves a value for the prompt under a new user and returns that user. */
    private static UserContext userWithSavedValue(String user, TextDefinition prompt) throws Exception
    {
        UserContext userContext = new UserContext(user);
        MetadataPromptUserContext context = new MetadataPromptUserContext(userContext, PROFILE);
        context.setStickyValue(prompt, "north");
        // persist returns true only here because a value was set on this context beforehand.
        assertTrue(context.persist());
        return userContext;
    }

    @Test
    void savedValuesLoadBackForTheSameUserAndProfile() throws Exception
    {
        TextDefinition region = stickyText("region");
        TextDefinition owner = stickyText("owner");
        MetadataPromptUserContext context = new MetadataPromptUserContext(new UserContext("saver"), PROFILE);
        context.setStickyValue(region, "north");
        context.setStickyValue(owner, "Ann");
        assertTrue(context.persist());

        // A new UserContext with the same name reads the values saved by another instance, so
        // storage goes by user name and profile, not by object.
        MetadataPromptUserContext later = new MetadataPromptUserContext(new UserContext("saver"), PROFILE);
        assertEquals("north", later.getStickyValue(region));
        assertEquals("Ann", later.getStickyValue(owner));
    }

    @Test
    void severalValuesOfATextPromptLoadBackAsThoseValues() throws Exception
    {
        TextDefinition cities = stickyText("cities");
        // A maximum count above one lets the prompt take an array; three values are given here.
        cities.setMaximumValueCount(5);
        // the last value holds the separator and the escape character of the stored text
        Object[] values = { "Oslo", "Bergen", "\u001e\\" };
        MetadataPromptUserContext context = new MetadataPromptUserContext(new UserContext("alice"), PROFILE);
        context.setStickyValue(cities, values);
        assertTrue(context.persist());

        Object read = new MetadataPromptUserContext(new UserContext("alice"), PROFILE).getStickyValue(cities);
        // The array is compared element by element, so the separator and backslash in the last
        // value must come back unchanged.
        assertArrayEquals(values, (Object[]) read);
    }

    @Test
    void clearedValueReadsBackAsNotSet() throws Exception
    {
        TextDefinition region = stickyText("region");
        UserContext user = userWithSavedValue("clearer", region);
        MetadataPromptUserContext context = new MetadataPromptUserContext(user, PROFILE);
        // The value saved by the helper is already loaded when the context is created.
        assertTrue(context.isStickyValueSet(region));
        // Clearing takes effect in this context at once but reaches the store only on persist.
        context.clearStickyValue(region);
        assertFalse(context.isStickyValueSet(region));
        assertTrue(context.persist());

        // A context made after the cleared state was persisted reports the value as not set and
        // returns null for it.
        MetadataPromptUserContext later = new MetadataPromptUserContext(user, PROFILE);
        assertFalse(later.isStickyValueSet(region));
        assertNull(later.getStickyValue(region));
    }

    @Test
    void promptWithoutStickyValuesIsRefusedAndNothingSetIsNotSaved() throws Exception
    {
        MetadataPromptUserContext context = new MetadataPromptUserContext(new UserContext("refused"), PROFILE);
        TextDefinition plain = new TextDefinition("plain");
        String message = "This prompt does not allow sticky values.";
        // Both setting and getting a value on a prompt without sticky values fail with the same
        // message.
        assertEquals(message,
                assertThrows(IllegalArgumentException.class, () -> context.setStickyValue(plain, "x")).getMessage());
        assertEquals(message,
                assertThrows(IllegalArgumentException.class, () -> context.getStickyValue(plain)).getMessage());
        // Nothing was set, so persist saves nothing and returns false.
        assertFalse(context.persist());
    }

    @Test
    void removedProfileLeavesNoValues() throws Exception
    {
        TextDefinition region = stickyText("region");
        UserContext user = userWithSavedValue("remover", region);
        assertTrue(new MetadataPromptUserContext(user, PROFILE).isStickyValueSet(region));
        // Removing the profile deletes the values saved for this user, as the next line checks.
        assertTrue(MetadataPromptUserContext.removeProfile(user, PROFILE));
        assertFalse(new MetadataPromptUserContext(user, PROFILE).isStickyValueSet(region));
        // already gone, and a user who never saved anything: nothing to remove
        assertTrue(MetadataPromptUserContext.removeProfile(user, PROFILE));
        assertTrue(MetadataPromptUserContext.removeProfile(new UserContext("nobody"), PROFILE));
    }
}
