package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A LocalizableString written as one object: its texts are LocalizedText objects under "Text".
 */
public class LocalizablePersistableString extends LocalizableString implements PersistenceInterface
{
    private static final long serialVersionUID = 1L;

    public LocalizablePersistableString()
    {
    }

    /**
     * @param texts the texts to copy, or null for none
     */
    public LocalizablePersistableString(LocalizableString texts)
    {
        if (texts != null)
        {
            for (Locale locale : texts.getLocales())
            {
                setText(texts.getText(locale), locale);
            }
        }
    }

    /**
     * @param locale the locale
     * @return the text of that locale under the key "Text"
     */
    public PropertyList getLocalizableProperties(Locale locale)
    {
        PropertyList list = new PropertyList();
        list.addProperty("Text", getText(locale));
        return list;
    }

    /**
     * @param locale the locale
     * @param map    the map; its "Text", when present, becomes the text of that locale
     */
    public void setLocalizableProperties(Locale locale, PropertyMap map)
    {
        if (map.containsProperty("Text"))
        {
            setText(map.getProperty("Text"), locale);
        }
    }

    public String getDefinitionElementName()
    {
        return "LocalizablePersistableString";
    }

    public String getVersion()
    {
        return "1.0";
    }

    public void consumeAttributes(AttributesProvider provider)
    {
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
    {
        for (Object object : holder.consumeObjects("Text"))
        {
            LocalizedText text = (LocalizedText) object;
            setText(text.getText(), text.getLocale());
        }
    }

    public void consumeElementText(String text)
    {
    }

    public Element writeElement(Element parent, PromptsWritingContext context) throws BackingStoreException
    {
        Element element = PromptsWriter.newElement(this, parent, context);
        PromptsWriter.writeRelatedObjects(PersistHelper.getAllText(this, null), element, context, "Text");
        return element;
    }
}
