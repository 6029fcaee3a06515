/*
 * Wraps one MetadataItem as an XML node named MetadataItem, writing its data type as an attribute
 * and its data source as a nested DataSources group, and rebuilding both when the node is read.
 * DynamicValueRetrieverSupport wraps each configured metadata item in one of these when writing
 * and takes the item back from each one after reading.
 */
package com.ralnoro.prompts.definitions.vr;

import com.ralnoro.models.datasources.BaseDataSource;
import com.ralnoro.prompts.datatypes.values.DataSourceValue;
import com.ralnoro.storage.vr.dto.DataSource;
import com.ralnoro.storage.vr.dto.MetadataItem;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 
 * This class is used as an entry in a list of metadata items as part of a custom value retriever implementation.
 * 
 * @see com.ralnoro.storage.vr.dto.MetadataItem
 *
 */
public final class PersistableMetadataItem extends AbstractPersistence {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty item so attributes and related objects read from XML have a target before
     * setMetadataItem is called.
     */
    private MetadataItem metadataItem = new MetadataItem();
    
    /**
     * Returns the MetadataItem link set on this object.
     * 
     * @return the MetadataItem object set on this object.
     * 
     * @see MetadataItem
     */
    public MetadataItem getMetadataItem() {
        return this.metadataItem;
    }

    /**
     * Sets the metadata item for this object.
     * 
     * @param metadataItem  the <code>MetadataItem</code> object.  Cannot be null.
     *     
     * @see MetadataItem
     * 
     */
    public void setMetadataItem(@NotNull final MetadataItem metadataItem) {
        ValidateArg.notNull(metadataItem, "metadataItem"); //$NON-NLS-1$
        // The given item is kept by reference, so later reads and writes act on the caller's
        // object.
        this.metadataItem = metadataItem;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public String getDefinitionElementName() {
        return "MetadataItem"; //$NON-NLS-1$
    }
    
    /** {@inheritDoc} */
    public void consumeAttributes(final AttributesProvider provider) {
        super.consumeAttributes(provider);
        // A missing or empty dataType leaves the item's type unchanged; any other value must name
        // a ValueDataTypeEnum constant, or valueOf throws IllegalArgumentException.
        final String dt = provider.consumeAttr("dataType"); //$NON-NLS-1$
        if (null != dt && dt.length() > 0) {
            this.metadataItem.setItemTypeToRetrieve(ValueDataTypeEnum.valueOf(dt));
        }
    }
    
    /** {@inheritDoc} */
    public void consumeRelatedObjects(final RelatedObjectListsHolder roHolder) throws SAXException {
        super.consumeRelatedObjects(roHolder);
        
        // The data source arrives as a DataSourceValue holding a BaseDataSource, the form
        // writeDefinition stores it in; location and type are copied into a new DataSource, and a
        // value without a data source leaves the item's current one in place.
        final DataSourceValue dsv = roHolder.consumeObject("DataSources");   //$NON-NLS-1$
        if (null != dsv) {
            final DataSource source = new DataSource();
            final BaseDataSource newDataSource = (BaseDataSource) dsv.getValue();
            if (null != newDataSource) {
                getLogger2()
                        .debug("consumed new BaseDataSource with location:", newDataSource.getDataSourceLocation()); //$NON-NLS-1$
                source.setDataSourceLocation(newDataSource.getDataSourceLocation());
                source.setDataSourceType(newDataSource.getDataSourceType());
                this.metadataItem.setDataSource(source);
            }
        }
    }
    
    /** {@inheritDoc} */
    protected void writeDefinition(final Element element, final PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        
        if (null != this.metadataItem.getDataSource()) {
            // The DTO data source is copied into a BaseDataSource wrapped in a DataSourceValue, so
            // it is written under the DataSources group that consumeRelatedObjects reads.
            final BaseDataSource value = new BaseDataSource();
            value.setDataSourceLocation(this.metadataItem.getDataSource().getDataSourceLocation());
            value.setDataSourceType(this.metadataItem.getDataSource().getDataSourceType());
            final DataSourceValue dsv = new DataSourceValue();
            dsv.setValue(value);
            
            final List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
            list.add(dsv);
            writeRelatedObjects(list, element, writingContext, "DataSources"); //$NON-NLS-1$
        }
        
        // Written as the enum constant name, which consumeAttributes turns back into the constant
        // with valueOf.
        if (null != this.metadataItem.getItemTypeToRetrieve()) {
            XmlUtil.setAttr(element,  "dataType", this.metadataItem.getItemTypeToRetrieve().toString()); //$NON-NLS-1$
        }
    }
    
    

}
