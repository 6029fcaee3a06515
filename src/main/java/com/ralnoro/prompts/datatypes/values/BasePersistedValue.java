/*
 * Converts one prompt value to and from an XML element named "Value". On writing, writeDefinition
 * puts the kind from typeOf in "type" and the text in "value", and turns each array element into
 * its own wrapper under related "Items". On reading, consumeAttributes rebuilds a scalar from
 * those two attributes, and consumeRelatedObjects replaces the value with an array when "Items" is
 * not empty. The single value field is what both directions share.
 */
package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.SpecialValues;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DateRangeType;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * One prompt value written to XML: its kind in the "type" attribute and its text in "value";
 * an array's elements are written as related "Items". A Date, DatePeriods included, is of kind
 * "Date" and its text is the date types' persisted form.
 */
public class BasePersistedValue extends AbstractPersistence
{
    private static final long serialVersionUID = 1L;

    /**
     * These type names cover kinds whose class name is not written: arrays, null and every Date
     * subclass.
     */
    private static final String ARRAY = "Array";
    private static final String NULL = "Null";
    private static final String DATE = "Date";

    // the persisted form of a single date is the same for every granularity
    private static final DataTypeInterface DATE_TYPE = DateRangeType.DEFAULT_INSTANCE_DATE.getDataType();

    /**
     * This holds the value to write, or the value rebuilt by consumeAttributes and
     * consumeRelatedObjects.
     */
    private Object value;

    public BasePersistedValue()
    {
    }

    /**
     * @param value the value; see {@link ValueUtil#getPersistableValue(Object)} for the kinds
     */
    public BasePersistedValue(Object value)
    {
        this.value = value;
    }

    /**
     * @return the value, rebuilt when read from XML
     */
    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public String getDefinitionElementName()
    {
        return "Value";
    }

    /**
     * @return the name of the value's kind as written in the "type" attribute
     */
    static String typeOf(Object value)
    {
        // The checks run in this order so that null never reaches getClass, and so that arrays and
        // Date subclasses get a fixed name rather than their own class name.
        if (value == null)
        {
            return NULL;
        }
        if (value instanceof Object[])
        {
            return ARRAY;
        }
        if (value instanceof Date)
        {
            return DATE;
        }
        // This gives names such as "String", "Integer" or "SpecialValues", which match the
        // branches in consumeAttributes; any other class name is written but reads back as null.
        return value.getClass().getSimpleName();
    }

    public void consumeAttributes(AttributesProvider provider)
    {
        super.consumeAttributes(provider);
        // The text is null when no "value" attribute was written, as happens for null, arrays and
        // "Null".
        String type = provider.consumeAttr("type");
        String text = provider.consumeAttr("value");
        if ("String".equals(type))
        {
            value = text;
        }
        else if ("Integer".equals(type))
        {
            // The text is the toString form written by writeDefinition, for example Integer 42
            // becomes "42" and then 42 again; text that does not parse throws
            // NumberFormatException.
            value = Integer.valueOf(text);
        }
        else if ("Long".equals(type))
        {
            value = Long.valueOf(text);
        }
        else if ("Double".equals(type))
        {
            value = Double.valueOf(text);
        }
        else if ("Boolean".equals(type))
        {
            value = Boolean.valueOf(text);
        }
        else if ("SpecialValues".equals(type))
        {
            value = SpecialValues.valueOf(text);
        }
        else if (DATE.equals(type))
        {
            value = DATE_TYPE.coerceValueFromPersistedString(text);
        }
        else
        {
            // "Null", "Array" and unknown kinds land here; an array's elements are filled in later
            // from "Items" by consumeRelatedObjects.
            value = null;
        }
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
    {
        super.consumeRelatedObjects(holder);
        // An empty array is written with no Items, so it reads back as null.
        List<?> items = holder.consumeObjects("Items");
        if (!items.isEmpty())
        {
            Object[] array = new Object[items.size()];
            for (int i = 0; i < array.length; i++)
            {
                // Each item was read as its own BasePersistedValue, so its value has already been
                // rebuilt from its attributes.
                array[i] = ((BasePersistedValue) items.get(i)).getValue();
            }
            value = array;
        }
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        // The type is written for every value, null included, because consumeAttributes chooses
        // how to parse the text by it.
        XmlUtil.setAttr(element, "type", typeOf(value));
        if (value instanceof Object[])
        {
            List<PersistenceInterface> items = new ArrayList<PersistenceInterface>();
            for (Object item : (Object[]) value)
            {
                // Each element gets its own wrapper, so its kind and text are written and read the
                // same way as a single value.
                items.add(ValueUtil.getPersistableValue(item));
            }
            writeRelatedObjects(items, element, context, "Items");
        }
        else if (value instanceof Date)
        {
            XmlUtil.setAttr(element, "value", DATE_TYPE.getPersistanceString(value));
        }
        else if (value != null)
        {
            // Scalars use toString, which the valueOf calls in consumeAttributes parse back, for
            // example Double 2.5 becomes "2.5".
            XmlUtil.setAttr(element, "value", value.toString());
        }
    }

    public String toString()
    {
        // A null value gives the text "null".
        return String.valueOf(value);
    }
}
