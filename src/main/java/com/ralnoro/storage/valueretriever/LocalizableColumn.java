package com.ralnoro.storage.valueretriever;

import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizablePersistableString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A column of a static value retriever: a header text and a text for each row, each held per
 * locale. A resource bundle delegate, when set, resolves the texts that are keys of the bundle.
<pre><code>
&lt;LocalizableColumn version="1.0"&gt;
  &lt;Header&gt;&lt;LocalizablePersistableString version="1.0"&gt;&lt;Text&gt;
    &lt;LocalizedText version="1.0" locale="en" text="State"/&gt;
  &lt;/Text&gt;&lt;/LocalizablePersistableString&gt;&lt;/Header&gt;
  &lt;RowLabels&gt;one LocalizablePersistableString per row&lt;/RowLabels&gt;
&lt;/LocalizableColumn&gt;
</code></pre>
 * Its localizable properties for a locale are "value", the header text, and "rowLabel.N", the
 * text of row N, for the texts that the locale has.
 */
public class LocalizableColumn extends AbstractPersistence
{
    private static final long serialVersionUID = 1L;

    private static final String VALUE = "value";

    private static final String ROW_LABEL = "rowLabel.";

    private LocalizablePersistableString header = new LocalizablePersistableString();

    private List<LocalizablePersistableString> rowLabels = new ArrayList<LocalizablePersistableString>();

    private transient ResourceBundle resourceBundleDelegate;

    public LocalizableColumn()
    {
    }

    /**
     * @return the header text of the locale, resolved by the delegate; null when there is none
     */
    public String getHeaderText(Locale locale)
    {
        return delegated(header.getText(locale));
    }

    public void setHeaderText(String text, Locale locale)
    {
        header.setText(text, locale);
    }

    /**
     * @return the text of the row in the locale, resolved by the delegate; null when there is none
     */
    public String getRowLabel(int row, Locale locale)
    {
        return row < rowLabels.size() ? delegated(rowLabels.get(row).getText(locale)) : null;
    }

    /**
     * Sets the text of a row in a locale; rows up to that one are added as needed.
     */
    public void setRowLabel(int row, String text, Locale locale)
    {
        while (rowLabels.size() <= row)
        {
            rowLabels.add(new LocalizablePersistableString());
        }
        rowLabels.get(row).setText(text, locale);
    }

    /**
     * @param delegate the bundle that resolves texts stored as its keys, or null
     */
    public void setResourceBundleDelegate(ResourceBundle delegate)
    {
        this.resourceBundleDelegate = delegate;
    }

    private String delegated(String text)
    {
        if (text != null && resourceBundleDelegate != null && resourceBundleDelegate.containsKey(text))
        {
            return resourceBundleDelegate.getString(text);
        }
        return text;
    }

    /**
     * @return the header and row texts that the locale has, as stored; empty when it has none
     */
    public PropertyList getLocalizableProperties(Locale locale)
    {
        PropertyList list = new PropertyList();
        if (header.getText(locale) != null)
        {
            list.addProperty(VALUE, header.getText(locale));
        }
        for (int row = 0; row < rowLabels.size(); row++)
        {
            if (rowLabels.get(row).getText(locale) != null)
            {
                list.addProperty(ROW_LABEL + row, rowLabels.get(row).getText(locale));
            }
        }
        return list;
    }

    /**
     * Sets the texts of the locale that the map holds for the header and the existing rows; a null
     * map changes nothing.
     */
    public void setLocalizableProperties(Locale locale, PropertyMap map)
    {
        if (map == null)
        {
            return;
        }
        if (map.containsProperty(VALUE))
        {
            header.setText(map.getProperty(VALUE), locale);
        }
        for (int row = 0; row < rowLabels.size(); row++)
        {
            if (map.containsProperty(ROW_LABEL + row))
            {
                rowLabels.get(row).setText(map.getProperty(ROW_LABEL + row), locale);
            }
        }
    }

    public String getDefinitionElementName()
    {
        return "LocalizableColumn";
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
    {
        super.consumeRelatedObjects(holder);
        LocalizablePersistableString text = holder.consumeObject("Header");
        if (text != null)
        {
            header = text;
        }
        rowLabels = new ArrayList<LocalizablePersistableString>(holder.consumeObjects("RowLabels"));
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        writeRelatedObjects(Collections.singletonList(header), element, context, "Header");
        writeRelatedObjects(rowLabels, element, context, "RowLabels");
    }

    /**
     * The clone has its own copies of the texts and shares the delegate.
     */
    public Object clone() throws CloneNotSupportedException
    {
        LocalizableColumn clone = (LocalizableColumn) super.clone();
        clone.header = (LocalizablePersistableString) header.clone();
        clone.rowLabels = new ArrayList<LocalizablePersistableString>();
        for (LocalizablePersistableString label : rowLabels)
        {
            clone.rowLabels.add((LocalizablePersistableString) label.clone());
        }
        return clone;
    }
}
