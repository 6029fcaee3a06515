/*
 * Tests PromptHelp, which keeps per-locale help texts (content, help-area title, default help-area
 * content, popup tooltip) and one help-area placement. The round trip writes a filled help object
 * to XML, reads it back and compares every text for each locale as well as the placement. An empty
 * help object reads back with no placement and no content. The last test exports one locale's
 * localizable properties and imports them under another locale.
 */
package com.ralnoro.prompts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.util.HashMap;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class PromptHelpTest
{
    /**
     * Two locales, so the round trip must keep the texts of each apart.
     */
    private static final Locale[] LOCALES = { Locale.US, Locale.FRENCH };

    private static PromptHelp newHelp()
    {
        PromptHelp help = new PromptHelp();
        for (Locale locale : LOCALES)
        {
            // Each text embeds the locale's string form so that texts differ between locales; the
            // content carries markup and the default content a line break, and both must come
            // through the XML write and read.
            help.setHelpContent("content <b>" + locale + "</b>", locale);
            help.setHelpAreaTitle("title " + locale, locale);
            help.setHelpAreaDefaultContent("default\n" + locale, locale);
            help.setHelpPopupTooltip("tip " + locale, locale);
        }
        help.setHelpAreaPlacement(HelpPlacement.UNDOCKED);
        return help;
    }

    /**
     * Compares the four texts of expected in one locale with those of actual in a possibly
     * different locale, which the property-transfer test needs.
     */
    private static void assertSameTexts(PromptHelp expected, Locale expectedLocale, PromptHelp actual,
            Locale actualLocale)
    {
        assertEquals(expected.getHelpContent(expectedLocale), actual.getHelpContent(actualLocale));
        assertEquals(expected.getHelpAreaTitle(expectedLocale), actual.getHelpAreaTitle(actualLocale));
        assertEquals(expected.getHelpAreaDefaultContent(expectedLocale), actual.getHelpAreaDefaultContent(actualLocale));
        assertEquals(expected.getHelpPopupTooltip(expectedLocale), actual.getHelpPopupTooltip(actualLocale));
    }

    @Test
    void roundTripThroughXml() throws Exception
    {
        PromptHelp help = newHelp();
        String xml = new PromptsWriter(new HashMap<String, Object>()).write(help);
        PromptHelp read = (PromptHelp) new PromptContentHandler(new HashMap<String, Object>()).read(xml);
        for (Locale locale : LOCALES)
        {
            assertSameTexts(help, locale, read, locale);
        }
        assertEquals(HelpPlacement.UNDOCKED, read.getHelpAreaPlacement());
    }

    @Test
    void absentPlacementReadsBackAsNull() throws Exception
    {
        String xml = new PromptsWriter(null).write(new PromptHelp());
        PromptHelp read = (PromptHelp) new PromptContentHandler(null).read(xml);
        assertNull(read.getHelpAreaPlacement());
        assertNull(read.getHelpContent(Locale.US));
    }

    @Test
    void localizablePropertiesOfOneLocaleSetAnother()
    {
        PromptHelp help = newHelp();
        // nested under "PromptHelp", as a prompt definition exports and hands them back
        PropertyList exported = new PropertyList();
        exported.addProperty("PromptHelp", help.getLocalizableProperties(Locale.FRENCH));
        PromptHelp other = new PromptHelp();
        // French texts land under German in a fresh help object that held no texts before.
        other.setLocalizableProperties(Locale.GERMAN, new PropertyMap(exported));
        assertSameTexts(help, Locale.FRENCH, other, Locale.GERMAN);
    }
}
