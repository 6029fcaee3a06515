/*
 * Keeps the value-provider settings of a prompt definition: whether users may enter values beyond
 * the list, a page size, and the provider itself. These are persisted through the XML persistence
 * base class; consumeAttributes, consumeRelatedObjects and writeDefinition each call the
 * superclass first and then handle these settings. validateDefinition checks a static provider
 * against the definition's default value and its required value count. getDependentPrompts and
 * getReferencedResources delegate to the provider only when it implements the matching interface.
 * configurePrompt applies option maps and rebuilds the provider through the configuration factory.
 */
package com.ralnoro.prompts.definitions;

import com.ralnoro.SpecialValues;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.DynamicValueProviderInterface;
import com.ralnoro.prompts.PromptConfigurationFactory;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.text.Message;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.ResourceReferencesInterface;
import com.ralnoro.util.SupportedSpecialValues;
import com.ralnoro.util.SupportedSpecialValuesInterface;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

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

@SASScope
public class ValueProviderDefinitionSupport extends AbstractPersistence 
{

	private static final long serialVersionUID = -3589105701056600911L;

	/**
	 * Prefix passed as the first argument to every RB.getStringResource lookup in this class.
	 */
	public static final String RB_KEY = "ValueProviderDefinitionSupport.";
	
	/**
	 * The same default is passed when reading and writing the pageSize attribute and is reported
	 * as the default in the attribute descriptors.
	 */
	public static final int DEFAULT_PAGE_SIZE = 100;	
	
	private boolean allowUserValues;
	
	private int pageSize;
	
	private ValueProviderInterface valueProvider;

	public ValueProviderDefinitionSupport()
	{
		super();
		
		init();		
	}
	
	public ValueProviderDefinitionSupport(CommonLoggerInterface logger)
	{
		super(logger);
		
		init();		
	}
	
	/**
	 * Shared by both constructors; these defaults match the fallbacks used by consumeAttributes
	 * when an attribute is absent.
	 */
	private void init()
	{
		allowUserValues = true;
		pageSize = DEFAULT_PAGE_SIZE;
	}
	
	public boolean isAllowUserValues() 
	{
		return allowUserValues;
	}

	public void setAllowUserValues(boolean allowUserValues) 
	{
		this.allowUserValues = allowUserValues;
	}

	public int getPageSize() 
	{
		return pageSize;
	}

	public void setPageSize(int pageSize) 
	{
		this.pageSize = pageSize;
	}
	
	public ValueProviderInterface getValueProvider() 
	{
		return valueProvider;
	}

	public void setValueProvider(ValueProviderInterface valueProvider) 
	{
		this.valueProvider = valueProvider;
	}
	
	/**
	 * Only a DynamicValueProviderInterface can report dependencies, so a static or null provider
	 * yields an empty list; a ValueProviderException is logged and also yields an empty list.
	 */
	public Collection getDependentPrompts(Locale locale, DynamicPromptValueContextInterface dynamicValueContext)
	{
		try
		{
			if (valueProvider instanceof DynamicValueProviderInterface)
			{	
				return ((DynamicValueProviderInterface)valueProvider).getDependentPrompts(locale, dynamicValueContext);
			}
		}
		catch (ValueProviderException ve)
		{
			getLogger2().error(ve.getMessage(), ve);
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Checks run only for a StaticValueProvider, and the first failure found is returned as a
	 * single error entry; any other provider type passes with an empty collection.
	 */
	public Collection<ValidationEntry> validateDefinition(PromptDefinitionInterface definition, DynamicPromptValueContextInterface dynamicValueContext, Locale locale)
	{
		try
		{
			if (getValueProvider() instanceof StaticValueProvider)
			{
				// A default of SpecialValues.ALL over an empty static list would select nothing,
				// so it is rejected before the per-value checks.
				if (definition != null && definition.isDefaultValueSet() && definition.getDefaultValue() instanceof SpecialValues)
				{
					SpecialValues sp = (SpecialValues)definition.getDefaultValue();
					if (sp.equals(SpecialValues.ALL))
					{
						// Assumes a static provider returns its values as a List.
						List list = (List)getValueProvider().getValues(locale);
						if (list.isEmpty())
						{
							getLogger2().debug("validation failed due to empty value provider and SpecialValues.ALL");
							String reason = RB.getStringResource(RB_KEY, "invalidStaticListRequiredNoAdditionalValue.txt", locale);
					
							return PromptUtil.addError(null, 8589934592L, reason);
						}
					}
				}
				// The map is keyed by the invalid ValueItem, with its validation entries as the
				// value; only the first map entry is reported, e.g. entries with messages "a" and
				// "b" become "a\nb" in the formatted reason.
				Map errors = PromptUtil.getInvalidValuesInValueProvider(getValueProvider(), dynamicValueContext, definition, true, locale);
				if (errors != null && !errors.isEmpty())
				{
					Map.Entry entry = (Map.Entry)errors.entrySet().iterator().next();
					Collection col = (Collection)entry.getValue();
					String valueReason = null;
					for (Iterator iter = col.iterator(); iter.hasNext(); )
					{
						ValidationEntry ventry = (ValidationEntry)iter.next();
						if (valueReason == null)
							valueReason = ventry.getMessage();
						else
							valueReason = valueReason + "\n" + ventry.getMessage();
					}
					String reasons = Message.format(RB.getStringResource(RB_KEY, "invalidStaticValue.fmt.txt", locale), ((ValueItem)entry.getKey()).getValue(), ((ValueItem)entry.getKey()).getLabel(), valueReason);
					return PromptUtil.addError(null, 8589934592L, reasons);
				}
				// A required prompt that accepts no user values must find enough selectable values
				// in the static list itself.
				if (definition.isRequired() && definition instanceof ValueProviderDefinitionInterface && !((ValueProviderDefinitionInterface)definition).isAllowUserValues())
				{
					boolean valid = false;
					int numValid = 1;		// In a singleton the minimum # of values is 1
					if (definition instanceof SelectableDefinitionInterface)
					{
						// Selectable definitions replace the singleton minimum of 1 with their own
						// minimum count.
						numValid = ((SelectableDefinitionInterface)definition).getMinimumValueCount();
					}
					int currentNum = 0;
					if (definition instanceof SupportedSpecialValuesInterface)
					{
						SupportedSpecialValues ssv = ((SupportedSpecialValuesInterface)definition).getSupportedSpecialValues();
						// Supporting ALL or OTHER gives the user a choice even when the list is
						// short, so the count check is skipped.
						if ( ssv.isAllSupported() || ssv.isOtherSupported() ) 
						{
							valid = true;
						}
						// A visible missing-values option counts as one available value; e.g. with
						// a minimum of 3, two listed values plus this option give 2+1=3, which is
						// not below 3, so validation passes.
						if (!valid && ssv.isMissingValuesSupported() && !ssv.isMissingValuesHiddenIfSupported())
						{
							currentNum++;
						}
					}
					if ( !valid ) 
					{
						Object values = getValueProvider().getValues(locale);
						if (values == null || ((Collection)values).size()+currentNum < numValid)
						{
							String reason;
							// A minimum of 1 uses the message without a count; larger minimums
							// format the count into the message.
							if ( numValid == 1 )
							{
								reason = RB.getStringResource(RB_KEY, "invalidStaticListRequiredNoAdditionalValue.txt", locale);								
							}
							else
							{
								reason = Message.format(RB.getStringResource(RB_KEY, "invalidStaticListRequiredNoAdditionalValues.fmt.txt", locale), new Integer(numValid));								
							}
							return PromptUtil.addError(null, 1099511627776L, reason);
						}
					}
				}
			}
		}
		catch (ValueProviderException e)
		{
			// A provider failure becomes a validation error carrying the exception message, rather
			// than propagating.
			return PromptUtil.addError(null, -1L, e.getMessage());
		}
		return Collections.emptyList();
	}
	//
	// Persisting back to "real" xml format
	//
	
	/**
	 * Consume attributes from an attribute provider.
	 */
	public void consumeAttributes(AttributesProvider provider)
	{
		super.consumeAttributes(provider);
		// A missing allowUserValues attribute reads as true and a missing pageSize as
		// DEFAULT_PAGE_SIZE, matching init.
		this.setAllowUserValues(provider.consumeBooleanAttr("allowUserValues", true /*default if missing*/));
		this.setPageSize(provider.consumeIntAttr("pageSize", DEFAULT_PAGE_SIZE));
	}	
	
	public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException
	{
		super.consumeRelatedObjects(roHolder);
		// Now we have to assign the object reference for our own use.
		List list = roHolder.consumeObjects("ValueProvider");
		if (! list.isEmpty())
		{
			getLogger2().debug("consumeRelObjects, setValueProvider() ");
			ValueProviderInterface vp = (ValueProviderInterface)list.get(0);
			setValueProvider(vp);
		}
	}

	/**
	 * Write this definition to the parent element, that is
	 * with appropriate XML elements and attributes.
	 */
	public void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException	
	{
		super.writeDefinition(element, writingContext);
		// The default values are passed alongside the current ones, matching those used when
		// reading in consumeAttributes.
		XmlUtil.setBooleanAttr(element, "allowUserValues", this.isAllowUserValues(), true);
		XmlUtil.setIntAttr(element, "pageSize", this.getPageSize(), DEFAULT_PAGE_SIZE);

		writeValueProvider(element, writingContext);
	}
	
	protected void writeValueProvider(Element element, PromptsWritingContext writingContext) throws BackingStoreException
	{
		// With no provider set, no ValueProvider related object is written.
		if (null != this.getValueProvider() )
		{
			List list = new ArrayList();
			list.add(this.getValueProvider());
			getLogger2().debug("Writing valueProvider element.");
			writeRelatedObjects(list, element, writingContext, "ValueProvider");
		}
	}
	
	/**
	 * Returns the resources referenced by the value provider, if recursive.
	 */
	public List getReferencedResources(Class type, boolean recursive)
	{
		// Non-recursive calls, and providers that do not implement ResourceReferencesInterface,
		// return the shared immutable empty list.
		List list = Collections.EMPTY_LIST;
		if (recursive)
		{
			if (this.getValueProvider() != null)
			{
				if(this.getValueProvider() instanceof ResourceReferencesInterface)
				{
					list = ((ResourceReferencesInterface)this.getValueProvider()).getReferencedResources(type, recursive);
				}
			}
		}
		return list;
	}
	
	public void configurePrompt(SelectableDefinitionInterface prompt, Map options, Map context)
	{
		// Settings change only when their key is present in options, so absent keys keep the
		// current values.
		if (options.containsKey("allowUserValues"))
		{
			setAllowUserValues(PromptConfigurationFactory.getBoolOption("allowUserValues", options, context));
		}
		if (options.containsKey("pageSize"))
		{
			setPageSize(PromptConfigurationFactory.getIntOption("pageSize", options, context));
		}
		try
		{
			// The factory receives the current provider together with the options; if reflection
			// fails the error is logged and the current provider is kept.
			ValueProviderInterface valueProvider = PromptConfigurationFactory.createValueProvider(getValueProvider(), options, context);
			setValueProvider(valueProvider);
		}
		catch (IllegalAccessException e)
		{
			getLogger2().error("ValueProviderDefinitionSupport.configurePrompt(): Unable to create value provider");
		}
		catch (ClassNotFoundException e)
		{
			getLogger2().error("ValueProviderDefinitionSupport.configurePrompt(): Unable to create value provider");
		}
		catch (InstantiationException e)
		{
			getLogger2().error("ValueProviderDefinitionSupport.configurePrompt(): Unable to create value provider");
		}
	}
	
	/**
	 * Builds one descriptor per persisted attribute, each carrying its current value and its
	 * default.
	 */
	public List getAttributeDescriptors(Locale locale) 
	{
		List attributeList = new ArrayList();
		attributeList.add( new AttributeDescriptor("allowUserValues", "allowUserValues", "boolean", Boolean.valueOf(isAllowUserValues()), Boolean.TRUE, true, true) );
		attributeList.add( new AttributeDescriptor("pageSize", "pageSize", "int", Integer.valueOf(getPageSize()), Integer.valueOf(DEFAULT_PAGE_SIZE), true, true) );
		return attributeList;
	}	
	
}
