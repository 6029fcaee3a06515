/*
 * Definition support for a static value retriever that keeps all its retriever state in a
 * StaticValueRetrieverConfiguration. consumeRelatedObjects and writeDefinition persist that state
 * as the related-object groups ValueColumn and LabelColumns, plus QueryProperties, which is
 * written only when non-empty and stored as MapText key/text pairs. The localization methods
 * export and import the value column's texts under ValueColumn and each label column's texts under
 * an indexed LabelColumn key, matching label columns by position. setApplicationContext gives the
 * resource bundle delegate to those same columns. clone builds a new configuration with cloned
 * columns.
 */
package com.ralnoro.prompts.definitions.vr;

import com.ralnoro.prompts.definitions.ValueRetrieverDefinitionSupport;
import com.ralnoro.prompts.util.MapText;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.valueretriever.LocalizableColumn;
import com.ralnoro.storage.valueretriever.StaticValueRetrieverConfiguration;
import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Supports static value retriever.
 * It uses an implementation of ValueRetrieverConfiguration, which is {@link StaticValueRetrieverConfiguration}.
 * The ValueColumn, the LabelColumns and, if any, the QueryProperties are written as related objects.
<p>See {@link LocalizableColumn} for an example of its content.</p>
 */
public final class StaticValueRetrieverSupport 
extends ValueRetrieverDefinitionSupport 
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Always a StaticValueRetrieverConfiguration, as the constructor and setter ensure. The getter
	 * exposes it only as the base type.
	 */
	private StaticValueRetrieverConfiguration vrConfig;
	
	/**
	 * Starts with an empty configuration so the getter and the consume methods work before any
	 * setter call.
	 */
	public StaticValueRetrieverSupport()
	{
		super();
		vrConfig = new StaticValueRetrieverConfiguration();
	}
	
	/** @return Returns the vrConfig. */
	public ValueRetrieverConfiguration getValueRetrieverConfiguration() 
	{ return this.vrConfig; }

	public void setValueRetrieverConfiguration(final ValueRetrieverConfiguration config) 
	{
		// Null is rejected first. Any configuration that is not a
		// StaticValueRetrieverConfiguration then fails with IllegalArgumentException.
		ValidateArg.notNull(config, "config");
		
		if ( config instanceof StaticValueRetrieverConfiguration )
		{ this.vrConfig = (StaticValueRetrieverConfiguration) config; }
		else
		{ throw new IllegalArgumentException("This method only accepts a StaticValueRetrieverConfiguration!"); }
	}

	/** {@inheritDoc} */
    public void configureAttributes( final Map<String, ?> options, final Map<String,?> context )
    { vrConfig.configureAttributes( options, context ); }
    
    /**
     * Consume both ValueColumn and LabelColumn(s).  The ValueColumn is a LocalizableColumn which is configured first.
     * The LabelColumn(s) are LocalizableColumn(s) which are configured next, followed by the QueryProperties.
     */
    public void consumeRelatedObjects( RelatedObjectListsHolder roHolder )
    throws SAXException
    {
        super.consumeRelatedObjects(roHolder);
        
        final List<LocalizableColumn> labels = roHolder.consumeObjects("LabelColumns");
        // A missing ValueColumn or an empty LabelColumns list leaves the matching part of the
        // configuration unchanged, because each is configured only when present.
        final LocalizableColumn value = roHolder.consumeObject("ValueColumn");
        
        // configure the value item
        if ( null != value )
        { vrConfig.configureValueColumn( value ); getLogger2().debug("consumeRelObjects, setting value."); }
        
        // configure the labels 
        if ( !labels.isEmpty() )
        { getLogger2().debug("consumeRelObjects, setting labels."); vrConfig.configureLabelColumns( labels ); }
        
        final List<MapText> mapText = roHolder.consumeObjects("QueryProperties");
        // Query properties are replaced only when at least one MapText was read. Each key becomes
        // a property name and each text its value, so key "region" with text "EU" yields a
        // QueryProperty named region with value EU.
        if ( !mapText.isEmpty() )
        {
           getLogger2().debug("consumeRelObjects, for query properties");
           final List<QueryProperty> list = new ArrayList<QueryProperty>();
           for ( MapText text : mapText )
           {
              QueryProperty q = new QueryProperty();
              q.setName( text.getKey() );
              q.setValue( text.getText() );
              list.add( q );
           }
           vrConfig.setQueryProperties( list );
        }
    }
    
    /** {@inheritDoc} */
    public void writeDefinition( final Element element, final PromptsWritingContext writingContext )
    throws BackingStoreException
    {
    	super.writeDefinition(element, writingContext);
    	
    	getLogger2().debug("Writing value item.");
    	final List<PersistenceInterface> valueList = new ArrayList<PersistenceInterface>();
    	// ValueColumn and LabelColumns are written every time, even when there are no label
    	// columns. Only QueryProperties is skipped when empty, and reading an absent group leaves
    	// the configuration as it was.
    	valueList.add( vrConfig.getWritableValueColumn() );
    	writeRelatedObjects( valueList, element, writingContext, "ValueColumn" );
    	
    	getLogger2().debug("Writing labels.");
        final List<PersistenceInterface> labels = new ArrayList<PersistenceInterface>();
    	labels.addAll( vrConfig.getWritableLabelColumns() );
    	writeRelatedObjects(labels, element, writingContext, "LabelColumns");
    	
    	final List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
    	if ( !vrConfig.getQueryProperties().isEmpty() )
    	{
           getLogger2().debug("Writing query props.");
           // Reverses the mapping in consumeRelatedObjects: each property name goes to the MapText
           // key and its value to the text.
           for ( QueryProperty item : vrConfig.getQueryProperties() )
           {
              MapText property = new MapText();
              property.setKey( item.getName() );
              property.setText( item.getValue() );
              list.add( property );
           }
           writeRelatedObjects( list, element, writingContext, "QueryProperties" );
    	}
    }
    
    public String getDefinitionElementName()
    { return "StaticValueRetrieverSupport"; }
    
    public Object clone()
    throws CloneNotSupportedException
    {
       // super.clone copies the vrConfig reference, so a fresh configuration is built to keep the
       // clone's columns separate from the original's.
       final StaticValueRetrieverSupport retVal = (StaticValueRetrieverSupport) super.clone();
       
       retVal.vrConfig = new StaticValueRetrieverConfiguration();
       final List<LocalizableColumn> list = new LinkedList<LocalizableColumn>();
       for ( final LocalizableColumn lcl : vrConfig.getWritableLabelColumns() )
       { 
          list.add( (LocalizableColumn) lcl.clone() );
       }
       
       // Label column clones are configured in the original order, which keeps the indexed
       // LabelColumn localization keys aligned.
       retVal.vrConfig.configureLabelColumns( list );
       retVal.vrConfig.configureValueColumn( (LocalizableColumn) vrConfig.getWritableValueColumn().clone() );
       // The query property list is handed over as returned, with no per-element cloning in this
       // method.
       retVal.vrConfig.setQueryProperties( vrConfig.getQueryProperties() );
       
       return retVal;
    }
    
    /** 
     * Provide localized resources specific to {@link StaticValueRetrieverSupport}.
     */
    public void addLocalizedPropertiesFromValueRetriever(final Locale locale, final PropertyList list)
    {
		super.addLocalizedPropertiesFromValueRetriever(locale, list);
		list.addComment( "StaticValueRetrieverConfiguration, the value column" );
		list.addComment( "The value is the column header text." );
		list.addComment( "The rowLabel is the text for a row of this column." );

		// When the value column has no localizable properties, nothing is added, not even the
		// label columns.
		final PropertyList viList = vrConfig.getWritableValueColumn().getLocalizableProperties(locale);
		if ( !viList.isEmpty() )
		{
			list.addProperty( "ValueColumn", viList );
			
			if ( !vrConfig.getWritableLabelColumns().isEmpty() )
			{
				// Label columns are numbered from 0 in configuration order, for example the third
				// column becomes LabelColumn index 2. setLocalizedPropertiesOnValueRetriever reads
				// them back by the same index, so reordering columns between export and import
				// would give texts to the wrong columns.
				int i=0;
				for ( LocalizableColumn lcl : vrConfig.getWritableLabelColumns() )
				{
					list.addComment( " " );
					list.addComment( "StaticValueRetrieverConfiguration, a label column" );
					list.addComment( "The value is the column header text." );
					list.addComment( "The rowLabel is the text for a row of this column." );
					final PropertyList lcList = lcl.getLocalizableProperties(locale);
					list.addProperty( "LabelColumn", i, lcList );
					i++;
				}
				getLogger2().debug("getLocalizableProperties(), added label columns", Integer.toString(i));
			}
		}
    }
    
	/** Configure localization specific to {@link StaticValueRetrieverConfiguration}. */
    public void setLocalizedPropertiesOnValueRetriever(Locale locale, PropertyMap map)
    {
		super.setLocalizedPropertiesOnValueRetriever(locale, map);

	    // Without a ValueColumn entry in the map, the value column keeps its current localized
	    // texts.
	    if ( map.containsNestedProperty("ValueColumn") )
	    { vrConfig.getWritableValueColumn().setLocalizableProperties( locale, map.getNestedProperties("ValueColumn") ); }

	    getLogger2().debug("setLocalizableProperties, label cols=", Integer.toString(vrConfig.getWritableLabelColumns().size()));
	    int i=0;
		for ( LocalizableColumn lcl : vrConfig.getWritableLabelColumns() )
		{
		    // This test only asks whether any indexed LabelColumn entry exists, not whether index
		    // i does. The result for an index absent from the map is left to
		    // PropertyMap.getNestedProperties.
		    if ( map.containsIndexedNestedProperty("LabelColumn") )
		    { lcl.setLocalizableProperties( locale, map.getNestedProperties("LabelColumn", i) ); }
		    i++;
		}
    }

    /** Configure Localization for ValueColumn & LabelColumn(s). */
    public void setApplicationContext(final ApplicationContext applicationContext)
	{
		super.setApplicationContext(applicationContext);
		
		// When the context or its delegate is null, the columns keep whatever delegate they had.
		if ( null != applicationContext && null != applicationContext.getResourceBundleDelegate() )
		{
			final List<LocalizableColumn> list = vrConfig.getWritableLabelColumns();
			for ( LocalizableColumn label : list ) 
			{
			  label.setResourceBundleDelegate( applicationContext.getResourceBundleDelegate() );
			}
			
			vrConfig.getWritableValueColumn().setResourceBundleDelegate( applicationContext.getResourceBundleDelegate() );
		}
	}

    /** {@inheritDoc} */
    public List getAttributeDescriptors(final Locale locale)
    { return Collections.emptyList(); }
    
    /**
     * Provide version, 2.0
     */
    public String getVersion()
    {
    	// Reports major version 2, minor 0, formatted by UsageVersion.
    	return new UsageVersion( 2, 0 ).toString();
    }
}
