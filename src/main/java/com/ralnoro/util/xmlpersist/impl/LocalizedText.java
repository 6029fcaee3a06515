/*
 * Holds one locale and its text as a persistable object. Reading fills both from the "locale" and
 * "text" attributes. Writing adds them after the base class has created the element.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * One text of a LocalizableString with its locale, written as the "locale" and "text"
 * attributes.
 */
public class LocalizedText extends AbstractPersistence
{
    private static final long serialVersionUID = 1L;

    private Locale locale;

    private String text;

    public LocalizedText()
    {
    }

    public LocalizedText(Locale locale, String text)
    {
        this.locale = locale;
        this.text = text;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public String getText()
    {
        return text;
    }

    public void consumeAttributes(AttributesProvider provider)
    {
        super.consumeAttributes(provider);
        // An absent locale attribute gives a null locale. For example, "en_US" or "en-US" both
        // give Locale("en", "US", "").
        locale = XmlUtil.xmlToLocale(provider.consumeAttr("locale"));
        text = provider.consumeAttr("text");
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        // The locale must be set before writing, since toString is called on it. A null text
        // writes no attribute and reads back as null.
        XmlUtil.setAttr(element, "locale", locale.toString());
        XmlUtil.setAttr(element, "text", text);
    }
}
