/*
 * Holds a dynamic value retriever configuration for a prompt definition and moves it between three
 * forms. configureAttributes reads it from an options map of parallel string lists,
 * writeDefinition writes it to an XML element, and consumeRelatedObjects reads it back from
 * related objects. On writing, metadata items, query items and query properties are wrapped in
 * PersistableMetadataItem, PersistableQueryItem and MapText nodes under the group names held in
 * the constants, and the search becomes a PersistableSearch under SearchCriteria; reading unwraps
 * the same groups by the same names. The search criteria also drive getDependentPrompts and
 * getReferencedResources, which collect the prompt operands on the right side of each criterion.
 */
package com.ralnoro.prompts.definitions.vr;

import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.ValueRetrieverDefinitionSupport;
import com.ralnoro.prompts.simplesqlmodel.PromptValueOperand;
import com.ralnoro.prompts.util.MapText;
import com.ralnoro.storage.vr.dto.DataSource;
import com.ralnoro.storage.vr.dto.DynamicValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.MetadataItem;
import com.ralnoro.storage.vr.dto.QueryItem;
import com.ralnoro.storage.vr.dto.QueryItemSearchCriteria;
import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.Search;
import com.ralnoro.storage.vr.dto.ValueDataTypeEnum;
import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Value retriever definition support for dynamic value retrieval.
 */
public final class DynamicValueRetrieverSupport extends ValueRetrieverDefinitionSupport {
    
    /**
     * Group name for the search, written by writeDefinition and read back by
     * consumeRelatedObjects; unlike the other group names it is private.
     */
    private static final String SearchCriteria = "SearchCriteria";
    /**
     * Starts as an empty configuration, so every method can read its lists and search without a
     * null check; setValueRetrieverConfiguration and clone replace it.
     */
    private DynamicValueRetrieverConfiguration vrConfig = new DynamicValueRetrieverConfiguration();
    private static final long serialVersionUID = 1L;
    
    /**
     * MetadataItem name.
     * 
     */
    public static final String MetadataItems= "MetadataItems";
    
    /**
     * QueryItem name.
     * 
     */
    public static final String QueryItems = "QueryItems";
    
    /**
     * QueryProperty name.
     * 
     */
    public static final String QueryProperties = "QueryProperties";
    /**
     * Joins the parts of an options key, e.g. RB_KEY + QueryProperties + period + "key" gives
     * "DynamicValueRetrieverSupport.QueryProperties.key".
     */
    private static final String period = ".";
    
    
    // resource-related strings
    /**
     * Resource bundle key.
     * 
     */
    public static final String RB_KEY = "DynamicValueRetrieverSupport."; //$NON-NLS-1$
    

    /**
     * Returns the dynamic value retrieval configuration.
     * 
     */
    public ValueRetrieverConfiguration getValueRetrieverConfiguration() {
        // Returns the field itself, so changes made through the returned object show up in later
        // writes and clones.
        return this.vrConfig;
    }
   
    /**
     * This method sets the configuration for dynamic value retrieval.
     * 
     * @param config  the <code>DynamicValueRetrieverConfiguration</code> object.
     */
    public void setValueRetrieverConfiguration(final ValueRetrieverConfiguration config) {
        // A null config also fails instanceof, so null is rejected with the same exception and the
        // current configuration is kept.
        if (config instanceof DynamicValueRetrieverConfiguration) {
            this.vrConfig = (DynamicValueRetrieverConfiguration) config;
        } else { // error
            throw new IllegalArgumentException("This method only accepts a DynamicValueRetrieverConfiguration!"); //$NON-NLS-1$
        }
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void configureAttributes(final Map<String, ?> options, final Map<String, ?> context) {
        ValidateArg.notNull(options, "options"); //$NON-NLS-1$
        getLogger2().debug("configureAttributes starting"); //$NON-NLS-1$
        
        // Both this method and consumeRelatedObjects mark the source dynamic, whichever way the
        // configuration is filled.
        vrConfig.setDynamicSource(true);
        
        // options should be a Map<String,List<String>> that the caller set  up as the following keys
        // with values being lists of strings that map up with each other based on index.
        
        final List<String> metadataLoc =  (List<String>) options.get(RB_KEY + MetadataItems + period + "dataSourceLocation"); //$NON-NLS-1$
        final List<String> metadataDSType =  (List<String>) options.get(RB_KEY + MetadataItems + period + "dataSourceType"); //$NON-NLS-1$
        final List<String> metadataType =  (List<String>) options.get(RB_KEY + MetadataItems + period + "dataType"); //$NON-NLS-1$
        
        if (null != metadataLoc && null != metadataDSType && null != metadataType) { // create objects for it
            // Sizes are checked before anything is added, so sizes 2, 2 and 3 throw with no item
            // built.
            if (metadataLoc.size() != metadataDSType.size() || metadataDSType.size() != metadataType.size()) {
                final String msg = "The lists for metadata items are of different sizes.";
                getLogger2().error("configureAttributes() - " + msg); //$NON-NLS-1$
                throw new IllegalArgumentException(msg); 
            }
            
            // everything the same size, go ahead and build objects for them
            for (int i=0; i < metadataLoc.size(); i++) {
                final MetadataItem item = new MetadataItem();
                final DataSource source = new DataSource();
                source.setDataSourceLocation(metadataLoc.get(i));
                // The data source type must be a decimal long; Long.parseLong throws
                // NumberFormatException otherwise.
                source.setDataSourceType(Long.parseLong(metadataDSType.get(i)));
                item.setDataSource(source);
                // The data type must match a ValueDataTypeEnum constant name exactly, or valueOf
                // throws IllegalArgumentException.
                item.setItemTypeToRetrieve(ValueDataTypeEnum.valueOf(metadataType.get(i)));
                this.vrConfig.getMetadataItems().add(item);
                getLogger2().debug("added MetadataItem for location:", source.getDataSourceLocation()); //$NON-NLS-1$
            }
        }
        
        // Query properties use two parallel lists, key and value; both must be present for any
        // property to be built.
        final List<String> queryPropKeys =  (List<String>) options.get(RB_KEY + QueryProperties + period + "key"); //$NON-NLS-1$
        final List<String> queryPropValues =  (List<String>) options.get(RB_KEY + QueryProperties + period + "value"); //$NON-NLS-1$
        
        if (null != queryPropKeys && null != queryPropValues) { // create objects for it
            if (queryPropKeys.size() != queryPropValues.size()) {
                final String msg = "The lists for query properties are of different sizes.";
                getLogger2().error("configureAttributes() - " + msg); //$NON-NLS-1$
                throw new IllegalArgumentException(msg); 
            }
            
            // everything the same size, go ahead and build objects for them
            for (int i=0; i < queryPropKeys.size(); i++) {
                final QueryProperty prop = new QueryProperty();
                prop.setName(queryPropKeys.get(i));
                prop.setValue(queryPropValues.get(i));
                this.vrConfig.getQueryProperties().add(prop);
                getLogger2().debug("added QueryProperty for name:", prop.getName()); //$NON-NLS-1$
            }
        }
    }
    
    

    /**
    * Validates whether the list of selectable items are compatible with the definition-specific 
    * properties. For instance (but not limited to) ensuring that all selectable values of
    * a CodeToggle are from the set of codes defined for that prompt definition.
    * 
    * @param definition the <code>PromptDefinitionInterface</code> object to be used to validate against.
    * @param locale  the <code>java.util.Locale</code> object to be used for the resource bundle lookup of strings
    * in the validation entry objects.
    * 
    * @return a <code>Collection<ValidationEntry></code> of zero or more validation messages.
    */
    public Collection<ValidationEntry> validateDefinitionWithDefinition(final PromptDefinitionInterface definition, final Locale locale) { 
        // No rule ties this retriever to the given definition, so the result is always an empty
        // list.
        return Collections.emptyList();
    }
    

    /**
     * {@inheritDoc}
     */
    public void writeDefinition(final Element element, final PromptsWritingContext writingContext) throws BackingStoreException {
        // The base element is written first, then up to four related groups in a fixed order:
        // metadata items, query items, query properties and search.
        super.writeDefinition(element, writingContext);
        
        // One list is reused for every group; each block clears it after writing so the next group
        // does not carry the previous group's nodes.
        final List<PersistenceInterface> relatedObjs = new ArrayList<PersistenceInterface>();
        
        // write out metadata items
        if (!this.vrConfig.getMetadataItems().isEmpty()) {
            final List<MetadataItem> mList = vrConfig.getMetadataItems();
            for (final Iterator<MetadataItem> iterator = mList.iterator(); iterator.hasNext();) {
                final MetadataItem item = iterator.next();
                // Each DTO is wrapped in a new persistable node, which writes its attributes and
                // data source into the XML.
                final PersistableMetadataItem pItem = new PersistableMetadataItem();
                pItem.setMetadataItem(item);
                relatedObjs.add(pItem);
            }
            getLogger2().debug("Writing metadata items."); //$NON-NLS-1$
            writeRelatedObjects(relatedObjs, element, writingContext, MetadataItems);
            relatedObjs.clear(); 
        }
        
        // write out query items
        if (!this.vrConfig.getQueryItems().isEmpty()) {
            final List<QueryItem> qList = vrConfig.getQueryItems();
            for (final Iterator<QueryItem> iterator = qList.iterator(); iterator.hasNext();) {
                final QueryItem item = iterator.next();
                final PersistableQueryItem pItem = new PersistableQueryItem();
                pItem.setQueryItem(item);
                relatedObjs.add(pItem);
            }
            getLogger2().debug("Writing query items."); //$NON-NLS-1$
            writeRelatedObjects(relatedObjs, element, writingContext, QueryItems);
            relatedObjs.clear(); 
        }
        
        // write out query properties
        if (!this.vrConfig.getQueryProperties().isEmpty()) {
            final List<QueryProperty> qList = vrConfig.getQueryProperties();
            for (final Iterator<QueryProperty> iterator = qList.iterator(); iterator.hasNext();) {
                final QueryProperty item = iterator.next();
                // A property is stored as a MapText with its name as the key and its value as the
                // text, and consumeRelatedObjects maps them back the same way.
                final MapText property = new MapText();
                property.setKey(item.getName());
                property.setText(item.getValue());
                relatedObjs.add(property);
            }
            getLogger2().debug("Writing query props."); //$NON-NLS-1$
            writeRelatedObjects(relatedObjs, element, writingContext, QueryProperties);
            relatedObjs.clear(); 
        }
        
        // write out search criteria
        if (null != this.vrConfig.getSearch()) {
            final PersistableSearch pSearch  = new PersistableSearch();
            pSearch.setSearch(this.vrConfig.getSearch());
            relatedObjs.add(pSearch);
            getLogger2().debug("Writing search."); //$NON-NLS-1$
            writeRelatedObjects(relatedObjs, element, writingContext, SearchCriteria);
            relatedObjs.clear(); 
        }
        
        
    }
    
    

    /**
     * {@inheritDoc}
     */
    public void consumeRelatedObjects(final RelatedObjectListsHolder roHolder) throws SAXException {
        // Groups are looked up by the same constants writeDefinition uses; each returned list is
        // iterated without a null check.
        super.consumeRelatedObjects(roHolder);
        this.vrConfig.setDynamicSource(true);
        
        // get query items
        final List<PersistableQueryItem> qItems = roHolder.consumeObjects(QueryItems);
        if (!qItems.isEmpty()) {
            getLogger2().debug("consumeRelObjects, for query items"); //$NON-NLS-1$
        }
        for (final Iterator<PersistableQueryItem> iterator = qItems.iterator(); iterator.hasNext();) {
            final PersistableQueryItem item = iterator.next();
            // Read items are appended to whatever the configuration already holds.
            this.vrConfig.getQueryItems().add(item.getQueryItem());
        }
        
        // get metadata items
        final List<PersistableMetadataItem> mItems = roHolder.consumeObjects(MetadataItems);
        if (!mItems.isEmpty()) {
            getLogger2().debug("consumeRelObjects, for metadata items"); //$NON-NLS-1$
        }
        for (final Iterator<PersistableMetadataItem> iterator = mItems.iterator(); iterator.hasNext();) {
            final PersistableMetadataItem item = iterator.next();
            this.vrConfig.getMetadataItems().add(item.getMetadataItem());
        }
        
        // get query properties
        final List<MapText> mapText = roHolder.consumeObjects(QueryProperties);
        if (!mapText.isEmpty()) {
            getLogger2().debug("consumeRelObjects, for query properties"); //$NON-NLS-1$
        }
        for (final Iterator<MapText> iterator = mapText.iterator(); iterator.hasNext();) {
            final MapText mt = iterator.next();
            final QueryProperty q = new QueryProperty();
            q.setName(mt.getKey()); 
            q.setValue(mt.getText());
            this.vrConfig.getQueryProperties().add(q);
        }
        
        // get any search
        final PersistableSearch pSearch = roHolder.consumeObject(SearchCriteria);
        if (null != pSearch) {
            getLogger2().debug("consumeRelatedObjs: got a Search object"); //$NON-NLS-1$
            this.vrConfig.setSearch(pSearch.getSearch());
        }
    }
    
    
    public String getDefinitionElementName() {
        // The class is final, so the element name is always "DynamicValueRetrieverSupport".
        return this.getClass().getSimpleName();
    }
    
    
    /**
     * {@inheritDoc}
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields, so without the lines below the copy would still point at this
        // object's configuration.
        final DynamicValueRetrieverSupport retVal = (DynamicValueRetrieverSupport) super.clone();
        
        // The clone gets its own configuration with the same flag, items and search, so a change
        // made through either one is not seen by the other.
        retVal.vrConfig = new DynamicValueRetrieverConfiguration();
        retVal.vrConfig.setDynamicSource(this.vrConfig.isDynamicSource());
        retVal.vrConfig.getMetadataItems().addAll(this.vrConfig.getMetadataItems());
        retVal.vrConfig.getQueryItems().addAll(this.vrConfig.getQueryItems());
        retVal.vrConfig.getQueryProperties().addAll(this.vrConfig.getQueryProperties());
        retVal.vrConfig.setSearch(this.vrConfig.getSearch());
        
        return retVal;
    }
    
    
    

    /**
     *  {@inheritDoc}
     */
    public Collection<PromptDefinitionInterface> getDependentPrompts(final Locale locale, final DynamicPromptValueContextInterface dynamicValueContext) {
        // With a search, the result comes only from its criteria, even when that list is empty;
        // without one, the base class decides.
        final Search search = this.vrConfig.getSearch();
        if (null != search) {
            final List<QueryItemSearchCriteria> list = search.getSearchCriteriaList();
            final Collection<PromptDefinitionInterface> retVal  = new ArrayList<PromptDefinitionInterface>();
            for (final Iterator<QueryItemSearchCriteria> iterator = list.iterator(); iterator.hasNext();) {
                final QueryItemSearchCriteria item = iterator.next();
                // Each criterion's right expression is cast to PromptValueOperand, so it must be
                // that type or null; null ones are skipped, and a prompt used by two criteria
                // appears twice in the result.
                final PromptValueOperand pvo = (PromptValueOperand) item.getRightExpression();
                if (null != pvo) {
                    retVal.add(pvo.getPromptDefinition());
                    getLogger2().debug("getDependentPrompts(), added prompt to return:", pvo.getPromptDefinition().getPromptName());
                }
            }
            return retVal;
        } else {
            return super.getDependentPrompts(locale, dynamicValueContext);
        }
    }
    
    
    /** {@inheritDoc}  */
    public List<?> getReferencedResources(final Class type, final boolean recursive) {
        
        // Follows getDependentPrompts, but without a search the result is an empty list rather
        // than the base class result.
        final Search search = this.vrConfig.getSearch();
        if (null != search) {
            final List<QueryItemSearchCriteria> list = search.getSearchCriteriaList();
            final List<?> retVal  = new ArrayList<Object>();
            for (final Iterator<QueryItemSearchCriteria> iterator = list.iterator(); iterator.hasNext();) {
                final QueryItemSearchCriteria item = iterator.next();
                final PromptValueOperand pvo = (PromptValueOperand) item.getRightExpression();
                if (null != pvo) {
                    // Each operand is asked for its own resources of the given type with the same
                    // recursive flag, and all results are merged into one list.
                    retVal.addAll(pvo.getReferencedResources(type, recursive));
                }
            }
            return retVal;
        } else {
            return Collections.emptyList();
        }
    }    
}
