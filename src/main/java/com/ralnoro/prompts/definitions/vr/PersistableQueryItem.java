/*
 * Wraps one QueryItem as an XML node named QueryItem: its flags, data type, format, label, sort
 * order, unique name and configuration id become attributes, and its data source becomes a nested
 * DataSources group. writeDefinition mirrors consumeAttributes and consumeRelatedObjects, so each
 * attribute name must match on both sides for an item to survive a write and a read.
 * DynamicValueRetrieverSupport creates these when writing its query items and takes the QueryItem
 * back from each one it reads.
 */
package com.ralnoro.prompts.definitions.vr;

import com.ralnoro.models.datasources.BaseDataSource;
import com.ralnoro.prompts.datatypes.values.DataSourceValue;
import com.ralnoro.storage.vr.dto.DataSource;
import com.ralnoro.storage.vr.dto.QueryItem;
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
 * This class is used as an entry in a list of query items as part of a custom value retriever implementation.
 * 
 * @see com.ralnoro.storage.vr.dto.QueryItem
 *
 */
public final class PersistableQueryItem extends AbstractPersistence {

    private static final long serialVersionUID = 1L;
    /**
     * Attribute names shared by the read and write sides; searchable is public so other code can
     * refer to the same attribute.
     */
    private static final String format = "format"; //$NON-NLS-1$
    /** The name of the searchable attribute on this persistable */   
    public static final String searchable = "searchable"; //$NON-NLS-1$
    private static final String vrConfigId = "vrConfigId";
    /**
     * Starts as an empty item so reading from XML fills it in place; setQueryItem replaces it by
     * reference.
     */
    private QueryItem queryItem = new QueryItem();
    
    /**
     * Returns the QueryItem link set on this object.
     * 
     * @return the <code>QueryItem</code> object set on this object.
     * 
     * @see com.ralnoro.storage.vr.dto.QueryItem
     */
    public QueryItem getQueryItem() {
        return this.queryItem;
    }

    /**
     * Sets the QueryItem for this object.
     * 
     * @param queryItem  the <code>QueryItem</code> object.  Cannot be null.
     *     
     * @see com.ralnoro.storage.vr.dto.QueryItem
     */
    public void setQueryItem(@NotNull final QueryItem queryItem) {
        ValidateArg.notNull(queryItem, "queryItem"); //$NON-NLS-1$
        this.queryItem = queryItem;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public String getDefinitionElementName() {
        return "QueryItem"; //$NON-NLS-1$
    }
    

    /** {@inheritDoc} */
    public void consumeAttributes(final AttributesProvider provider) {
        super.consumeAttributes(provider);
        // Each flag is read with false given as the default.
        this.queryItem.setFormattedValues(provider.consumeBooleanAttr("formattedValues", false)); //$NON-NLS-1$
        this.queryItem.setSearchable(provider.consumeBooleanAttr(searchable, false));
        this.queryItem.setTrimValues(provider.consumeBooleanAttr("trimValues", false)); //$NON-NLS-1$
        final String dt = provider.consumeAttr("dataType"); //$NON-NLS-1$
        // An absent or empty dataType keeps the current type; any other text must be a
        // ValueDataTypeEnum constant name, or valueOf throws IllegalArgumentException.
        if (null != dt && dt.length() > 0) {  
            this.queryItem.setDataType(ValueDataTypeEnum.valueOf(dt));
        }
        this.queryItem.setFormat(provider.consumeAttr(format));
        this.queryItem.setLabel(provider.consumeAttr("label")); //$NON-NLS-1$
        // The XML names differ from the DTO properties here: sortOrder holds the sort direction
        // and name holds the unique name.
        this.queryItem.setSortDirection(provider.consumeAttr("sortOrder")); //$NON-NLS-1$
        this.queryItem.setUniqueName(provider.consumeAttr("name")); //$NON-NLS-1$
        this.queryItem.setVRConfigId(provider.consumeAttr(vrConfigId));
        
        getLogger2().debug("consumeAttributes(),unique name was set to:", this.queryItem.getUniqueName());  //$NON-NLS-1$
    }
    
    
    /** {@inheritDoc} */
    public void consumeRelatedObjects(final RelatedObjectListsHolder roHolder) throws SAXException {
        super.consumeRelatedObjects(roHolder);
        
        // Rebuilds the data source from the DataSourceValue that writeDefinition stores, copying
        // location and type into a new DataSource; if the group is absent or holds no value, the
        // item's data source is left as it is.
        final DataSourceValue dsv = roHolder.consumeObject("DataSources");   //$NON-NLS-1$
        if (null != dsv) {
            final DataSource source  = new DataSource();
            final BaseDataSource newDataSource = (BaseDataSource) dsv.getValue();
            if (null != newDataSource) {
                getLogger2().debug("consumed new BaseDataSource with location:", newDataSource.getDataSourceLocation());  //$NON-NLS-1$
                source.setDataSourceLocation(newDataSource.getDataSourceLocation());
                source.setDataSourceType(newDataSource.getDataSourceType());
                this.queryItem.setDataSource(source);
            }
        }
    }
    
    
    /** {@inheritDoc} */
    protected void writeDefinition(final Element element, final PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        getLogger2().debug("writing item named:", this.queryItem.getUniqueName());  //$NON-NLS-1$
        // The data source is copied into a BaseDataSource inside a DataSourceValue and written as
        // a DataSources group, which consumeRelatedObjects reads back.
        if (null != this.queryItem.getDataSource()) {  
            final BaseDataSource value = new BaseDataSource();
            value.setDataSourceLocation(this.queryItem.getDataSource().getDataSourceLocation());
            value.setDataSourceType(this.queryItem.getDataSource().getDataSourceType());
            final DataSourceValue dsv = new DataSourceValue();
            dsv.setValue(value);
            
            final List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
            list.add(dsv);
            writeRelatedObjects(list, element, writingContext, "DataSources"); //$NON-NLS-1$
        }
        
        if (null != this.queryItem.getDataType()) {  
            // Stored as the enum constant name so valueOf in consumeAttributes can restore it.
            XmlUtil.setAttr(element,  "dataType", this.queryItem.getDataType().toString()); //$NON-NLS-1$
        }
        // These text attributes go to XmlUtil.setAttr without a null check, unlike the data type,
        // which is written only when set.
        XmlUtil.setAttr(element, "label", this.queryItem.getLabel()); //$NON-NLS-1$
        XmlUtil.setAttr(element, "sortOrder",  this.queryItem.getSortDirection()); //$NON-NLS-1$
        XmlUtil.setAttr(element, format, this.queryItem.getFormat());
        XmlUtil.setAttr(element, "name", this.queryItem.getUniqueName()); //$NON-NLS-1$
        XmlUtil.setAttr(element, vrConfigId, this.queryItem.getVRConfigId());
        
        // Each flag is written with false as its default, matching the default consumeAttributes
        // uses when reading it.
        XmlUtil.setBooleanAttr(element, "formattedValues", this.queryItem.isFormattedValues(), false); //$NON-NLS-1$
        XmlUtil.setBooleanAttr(element, searchable, this.queryItem.isSearchable(), false);
        XmlUtil.setBooleanAttr(element, "trimValues", this.queryItem.isTrimValues(), false); //$NON-NLS-1$
    }
}
