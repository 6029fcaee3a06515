/*
 * Holds a fixed list of value items and persists them as two related-object lists, "Values" and
 * "Labels", paired by position. On read, consumeRelatedObjects rebuilds the items in value order
 * and takes each label from a map keyed by the item's index as text. On write, writeDefinition
 * emits one persistable value and one keyed label per item. getValues hands out a read-only view
 * of the list.
 */
package com.ralnoro.storage.valueprovider;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.prompts.util.MapText;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A fixed list of values with their labels. In XML the values are the related "Values" and the
 * labels the related "Labels", keyed by position.
 */
public class StaticValueProvider extends AbstractPersistence implements ValueProviderInterface
{
    private static final long serialVersionUID = 1L;

    private List<ValueItem> items = new ArrayList<ValueItem>();

    public StaticValueProvider()
    {
    }

    /**
     * @param items the values with their labels
     */
    public StaticValueProvider(List<ValueItem> items)
    {
        this.items.addAll(items);
    }

    /**
     * @return the ValueItems, a List
     */
    public Object getValues(Locale locale)
    {
        // The view follows later changes to items, such as those consumeRelatedObjects makes, but
        // callers cannot add or remove through it.
        return Collections.unmodifiableList(items);
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
    {
        super.consumeRelatedObjects(holder);
        List<?> values = holder.consumeObjects("Values");
        Map<String, String> labels = MapText.convertMapTextListToMap(holder.consumeObjects("Labels"));
        // Items are appended after any already held. The value at index 2 takes the label keyed
        // "2". A null map, or a missing key, gives that item a null label. Each value must be a
        // BasePersistedValue.
        for (int i = 0; i < values.size(); i++)
        {
            items.add(new ValueItem(labels == null ? null : labels.get(String.valueOf(i)),
                    ((BasePersistedValue) values.get(i)).getValue()));
        }
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        List<PersistenceInterface> values = new ArrayList<PersistenceInterface>();
        List<PersistenceInterface> labels = new ArrayList<PersistenceInterface>();
        for (ValueItem item : items)
        {
            values.add(ValueUtil.getPersistableValue(item.getValue()));
            MapText label = new MapText();
            // Taken before the add, labels.size() equals this item's position, so the keys run
            // "0", "1", ... as consumeRelatedObjects expects.
            label.setKey(String.valueOf(labels.size()));
            label.setText(item.getLabel());
            labels.add(label);
        }
        writeRelatedObjects(values, element, context, "Values");
        writeRelatedObjects(labels, element, context, "Labels");
    }
}
