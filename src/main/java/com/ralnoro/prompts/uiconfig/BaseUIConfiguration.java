/*
 * Keeps an ordered name-to-text option map that survives writing and reading: it is written as a
 * list of text entries under "Options", merged back from that list when read, and each clone gets
 * its own map.
 */
package com.ralnoro.prompts.uiconfig;

import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.util.MapText;
import com.ralnoro.uiconfig.UIConfigurationInterface;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A UI configuration carrying named options for the user interface.
 */
public class BaseUIConfiguration extends AbstractPersistence implements UIConfigurationInterface
{
    private static final long serialVersionUID = 1L;

    private LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();

    /**
     * @return the live options, by name
     */
    public Map<String, String> getOptions()
    {
        // This is the field itself, so a caller's edits change what is later written and cloned.
        return options;
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
    {
        super.consumeRelatedObjects(holder);
        Map<String, String> map = MapText.convertMapTextListToMap(holder.consumeObjects("Options"));
        if (map != null)
        {
            // Merges into the current map, so options set before reading stay unless a read key
            // replaces them; the converter returns null when no Options entries were read.
            options.putAll(map);
        }
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        // An empty map writes no Options relationship at all.
        if (!options.isEmpty())
        {
            writeRelatedObjects(PromptUtil.getUserInfoAsText(new UserInfo(options)), element, context, "Options");
        }
    }

    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException
    {
        BaseUIConfiguration clone = (BaseUIConfiguration) super.clone();
        // Without this the copy would share the original's map, because super.clone copies only
        // the field reference.
        clone.options = (LinkedHashMap<String, String>) options.clone();
        return clone;
    }
}
