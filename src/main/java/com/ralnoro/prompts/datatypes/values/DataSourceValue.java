package com.ralnoro.prompts.datatypes.values;

import com.ralnoro.models.datasources.BaseDataSource;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;

/**
 * A data source written to XML: the location and the type of a BaseDataSource, as the
 * "location" and "type" attributes. Without a data source neither is written, and one read
 * without a "type" has none.
 */
public class DataSourceValue extends AbstractPersistence
{
    private static final long serialVersionUID = 1L;

    private Object value;

    public DataSourceValue()
    {
    }

    /**
     * @return the BaseDataSource set or read, or null
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * @param value a BaseDataSource, or null
     */
    public void setValue(Object value)
    {
        this.value = value;
    }

    public String getDefinitionElementName()
    {
        return "DataSourceValue";
    }

    public void consumeAttributes(AttributesProvider provider)
    {
        super.consumeAttributes(provider);
        String type = provider.consumeAttr("type");
        if (type != null)
        {
            BaseDataSource source = new BaseDataSource();
            source.setDataSourceLocation(provider.consumeAttr("location"));
            source.setDataSourceType(Long.parseLong(type));
            value = source;
        }
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        if (value != null)
        {
            BaseDataSource source = (BaseDataSource) value;
            XmlUtil.setAttr(element, "location", source.getDataSourceLocation());
            XmlUtil.setAttr(element, "type", String.valueOf(source.getDataSourceType()));
        }
    }
}
