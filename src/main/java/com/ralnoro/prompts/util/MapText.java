/*
 * A persistable key and text pair stored as two attributes, plus a helper that turns a list of
 * such pairs, as read back from a relationship, into a map in insertion order.
 */
package com.ralnoro.prompts.util;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * A key and its text, written as the "key" and "text" attributes.
 */
public class MapText extends AbstractPersistence
{
    private static final long serialVersionUID = 1L;

    private String key;

    private String text;

    public MapText()
    {
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * @param list MapText objects
     * @return their texts by key in list order, or null for a null or empty list
     */
    public static Map<String, String> convertMapTextListToMap(List<?> list)
    {
        if (list == null || list.isEmpty())
        {
            // Callers get null rather than an empty map, so they must check the result before
            // using it.
            return null;
        }
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Object object : list)
        {
            // Every element must be a MapText, or this cast throws a ClassCastException.
            MapText mapText = (MapText) object;
            // A repeated key keeps its first position but the text of its last occurrence: [a=1,
            // b=2, a=3] gives {a=3, b=2}.
            map.put(mapText.getKey(), mapText.getText());
        }
        return map;
    }

    public void consumeAttributes(AttributesProvider provider)
    {
        super.consumeAttributes(provider);
        key = provider.consumeAttr("key");
        text = provider.consumeAttr("text");
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        XmlUtil.setAttr(element, "key", key);
        XmlUtil.setAttr(element, "text", text);
    }
}
