package com.ralnoro.prompts.definitions.vr;

import com.ralnoro.prompts.definitions.ValueRetrieverDefinitionSupport;
import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.WSColumnDefinition;
import com.ralnoro.storage.vr.dto.WSValueRetrieverConfiguration;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Value retriever definition support for values read from a web service. It uses a
 * {@link WSValueRetrieverConfiguration}, whose columns are written as
 * {@link PersistableColumnDefinition}s under "Columns". A clone gets its own configuration with
 * the same columns, as the dynamic support's does.
 */
public final class WebServiceValueRetrieverSupport extends ValueRetrieverDefinitionSupport
{
    private static final long serialVersionUID = 1L;

    private static final String Columns = "Columns";

    private WSValueRetrieverConfiguration vrConfig = new WSValueRetrieverConfiguration();

    /**
     * Returns the web-service value retrieval configuration.
     */
    public ValueRetrieverConfiguration getValueRetrieverConfiguration()
    {
        return this.vrConfig;
    }

    /**
     * @param config the <code>WSValueRetrieverConfiguration</code>; any other, null included, is
     *            refused with an IllegalArgumentException
     */
    public void setValueRetrieverConfiguration(final ValueRetrieverConfiguration config)
    {
        if (config instanceof WSValueRetrieverConfiguration)
        {
            this.vrConfig = (WSValueRetrieverConfiguration) config;
        }
        else
        {
            throw new IllegalArgumentException("This method only accepts a WSValueRetrieverConfiguration!"); //$NON-NLS-1$
        }
    }

    /** {@inheritDoc} */
    public void writeDefinition(final Element element, final PromptsWritingContext writingContext) throws BackingStoreException
    {
        super.writeDefinition(element, writingContext);
        if (!this.vrConfig.getColumns().isEmpty())
        {
            final List<PersistableColumnDefinition> list = new ArrayList<PersistableColumnDefinition>();
            for (final WSColumnDefinition column : this.vrConfig.getColumns())
            {
                final PersistableColumnDefinition pColumn = new PersistableColumnDefinition();
                pColumn.setColumnDefinition(column);
                list.add(pColumn);
            }
            getLogger2().debug("Writing columns."); //$NON-NLS-1$
            writeRelatedObjects(list, element, writingContext, Columns);
        }
    }

    /** {@inheritDoc} */
    public void consumeRelatedObjects(final RelatedObjectListsHolder roHolder) throws SAXException
    {
        super.consumeRelatedObjects(roHolder);
        final List<PersistableColumnDefinition> columns = roHolder.consumeObjects(Columns);
        for (final PersistableColumnDefinition column : columns)
        {
            // the header in the locale written with the column
            this.vrConfig.getColumns().add(column.getColumnDefinition(null));
        }
    }

    /** {@inheritDoc} */
    public Object clone() throws CloneNotSupportedException
    {
        final WebServiceValueRetrieverSupport retVal = (WebServiceValueRetrieverSupport) super.clone();
        retVal.vrConfig = new WSValueRetrieverConfiguration();
        retVal.vrConfig.getColumns().addAll(this.vrConfig.getColumns());
        return retVal;
    }

    public String getDefinitionElementName()
    {
        return "WebServiceValueRetrieverSupport";
    }
}
