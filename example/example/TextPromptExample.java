/*
 * Builds a text prompt definition with English and German labels, a fixed list of three colours
 * and error texts in both languages, then passes that one definition object through a validator,
 * an XML writer and an XML reader in turn. The cast on the read assumes the written XML describes
 * a single TextDefinition.
 */
package example;

import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.SimplePromptValueValidator;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.xmlpersist.impl.PromptsWriter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Makes a text prompt with a short list of allowed values, rejects a bad value, then writes the
 * prompt to XML and reads it back.
 */
public class TextPromptExample
{
    public static void main(String[] args) throws Exception
    {
        TextDefinition color = new TextDefinition("color");
        color.setPromptLabel("Colour", Locale.ENGLISH);
        color.setPromptLabel("Farbe", Locale.GERMAN);
        color.setValueProvider(new StaticValueProvider(Arrays.asList(
                new ValueItem("Red", "red"), new ValueItem("Green", "green"), new ValueItem("Blue", "blue"))));
        // With user values turned off, only values from the provider are meant to be accepted,
        // which is what makes "purple" below a bad value.
        color.setAllowUserValues(false);
        color.setCustomErrorMessage("Please pick a ^LABEL^ from the list.", Locale.ENGLISH);
        color.setCustomErrorMessage("Bitte eine ^LABEL^ aus der Liste w\u00e4hlen.", Locale.GERMAN);

        try
        {
            // The validator is made for the German locale, so the German error text set above is
            // the one expected in the printed message.
            new SimplePromptValueValidator(Locale.GERMAN).validateValue(color, "purple");
        }
        catch (InvalidPromptValueException e)
        {
            System.out.println(e.getMessage());
        }

        // The writer and the reader each get an empty option map; the XML printed here is the
        // exact input of the read below.
        String xml = new PromptsWriter(new HashMap<String, Object>()).write(color);
        System.out.println(xml);

        TextDefinition read = (TextDefinition) new PromptContentHandler(new HashMap<String, Object>()).read(xml);
        System.out.println("Read back: " + read.getPromptName() + " / " + read.getPromptLabel(Locale.GERMAN));
    }
}
