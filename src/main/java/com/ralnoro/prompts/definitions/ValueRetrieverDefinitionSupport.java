package com.ralnoro.prompts.definitions;

import com.ralnoro.PublicClonable;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.uiconfig.ContextEnabledObject;
import com.ralnoro.util.AttributeConfigurationInterface;
import com.ralnoro.util.AttributeDescription;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.BaseAbstractPersistence;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Class to support actions to be performed on a prompt definition that relate to getting data from a value retriever.
 */

@SASScope
public class ValueRetrieverDefinitionSupport extends BaseAbstractPersistence implements AttributeConfigurationInterface, AttributeDescription, PublicClonable, ContextEnabledObject
{
	
	
	/**
	 * Constant names must equal the simple names of the support classes. They serve as
	 * related-object names in newInstanceFromPersistence and as option values in
	 * changeInstanceType.
	 */
	@SASScope
	private enum SupportClassNames
	{
		DynamicValueRetrieverSupport,
		StaticValueRetrieverSupport,
		WebServiceValueRetrieverSupport;
	}
	
	/**
	 * Constant names must equal the simple class names of the configuration classes, because
	 * newInstance looks them up with valueOf.
	 */
	@SASScope
	private enum ConfigClassNames
	{
		DynamicValueRetrieverConfiguration,
		StaticValueRetrieverConfiguration,
		WSValueRetrieverConfiguration;
	};
	
	/**
	 * Both maps resolve an enum constant to the fully qualified support class loaded by
	 * reflection.
	 */
	private static EnumMap<ConfigClassNames, String> configClasses = new EnumMap<ConfigClassNames, String>(ConfigClassNames.class );
	private static EnumMap<SupportClassNames, String> supportClasses = new EnumMap<SupportClassNames, String>(SupportClassNames.class );
	
	static
	{
		configClasses.put(ConfigClassNames.DynamicValueRetrieverConfiguration, "com.ralnoro.prompts.definitions.vr.DynamicValueRetrieverSupport");
		configClasses.put(ConfigClassNames.StaticValueRetrieverConfiguration, "com.ralnoro.prompts.definitions.vr.StaticValueRetrieverSupport");
		configClasses.put(ConfigClassNames.WSValueRetrieverConfiguration, "com.ralnoro.prompts.definitions.vr.WebServiceValueRetrieverSupport");
		supportClasses.put(SupportClassNames.DynamicValueRetrieverSupport, "com.ralnoro.prompts.definitions.vr.DynamicValueRetrieverSupport");
		supportClasses.put(SupportClassNames.StaticValueRetrieverSupport, "com.ralnoro.prompts.definitions.vr.StaticValueRetrieverSupport");
		supportClasses.put(SupportClassNames.WebServiceValueRetrieverSupport, "com.ralnoro.prompts.definitions.vr.WebServiceValueRetrieverSupport");
	}

	private static final long serialVersionUID = 801271516638217921L;
	
	/**
	 * Not serialized, so a deserialized instance has no context until setApplicationContext is
	 * called.
	 */
	private transient ApplicationContext applicationContext;
	
	
	public ValueRetrieverDefinitionSupport()
	{
		super();
		
	}
	
	@Override
    public void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException	
	{
		super.writeDefinition(element, writingContext);
	}
	
	

	/**
	 * perform validation of this Value Retriever - which, by default,  does nothing
	 */
	public Collection<ValidationEntry> validateDefinitionWithDefinition(PromptDefinitionInterface definition, Locale locale)
	{
		return Collections.emptyList();
	}
	/**
	 * get the internal representation of the VR's configuration item
	 */
	public ValueRetrieverConfiguration getValueRetrieverConfiguration()
	{
		// get the internal configuration object
		return null;
	}
	/**
	 * set the internal representation of the VR's configuration item
	 * 
	 * @param config
	 */
	public void setValueRetrieverConfiguration(ValueRetrieverConfiguration config)
	{
		// set the configuration object.
	}

	public void configureAttributes(Map<String, ?> options, Map<String, ?> context)
	{
		// base class does nothing.
	}

	/**
	 * Add any localized properties.
	 */
	public void addLocalizedPropertiesFromValueRetriever(Locale locale, PropertyList list)
	{
		// nothing to do at the base class level
	}
	
	/**
	 * Set any localized properties.
	 */
	public void setLocalizedPropertiesOnValueRetriever(Locale locale, PropertyMap map)
	{
		// nothing to do at the base class level
	}

	/**
	 * The clone shares the same ApplicationContext reference, not a copy.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		//Copy all other fields by default
		ValueRetrieverDefinitionSupport clone = (ValueRetrieverDefinitionSupport) super.clone();
		clone.applicationContext = this.applicationContext;
		return clone;
	}

    public List getAttributeDescriptors(Locale locale)
    {
    	return Collections.emptyList();
    }
    
    @Override
	public void setApplicationContext(ApplicationContext applicationContext)
	{
		this.applicationContext = applicationContext;
	}
    
	public ApplicationContext getApplicationContext() 
	{
		return applicationContext;
	}
	
	/**
	 * This is the static factory method to create the actual instance of the correct definition class
	 * @param config
	 */
	public static ValueRetrieverDefinitionSupport newInstance(ValueRetrieverConfiguration config)
	{
		ValueRetrieverDefinitionSupport retVal = new ValueRetrieverDefinitionSupport();
		if( null != config )
		{
			String fullName = config.getClass().getName();
			String name = fullName.substring(fullName.lastIndexOf(".") +1);
			// The simple class name picks the support class. For example,
			// "...StaticValueRetrieverConfiguration" maps to StaticValueRetrieverSupport. A name
			// with no matching constant makes valueOf throw IllegalArgumentException, which is not
			// caught here.
			ConfigClassNames clazz2Make = ConfigClassNames.valueOf(name);
			
			try 
			{
				// If reflection fails, the error is logged and the base instance is kept. Its
				// setter then ignores the config.
				retVal = (ValueRetrieverDefinitionSupport)Class.forName(configClasses.get(clazz2Make )).newInstance();
			} 
			catch (InstantiationException e) 
			{
				LoggerRepository2.getLogger(ValueRetrieverDefinitionSupport.class.getName(), null).error(e.getMessage(), e);
			} 
			catch (IllegalAccessException e) 
			{
				LoggerRepository2.getLogger(ValueRetrieverDefinitionSupport.class.getName(), null).error(e.getMessage(), e);
			} 
			catch (ClassNotFoundException e)
			{
				LoggerRepository2.getLogger(ValueRetrieverDefinitionSupport.class.getName(), null).error(e.getMessage(), e);
			}
			
			retVal.setValueRetrieverConfiguration(config);
		}
		return retVal;
	}
	
	
    /**
     * Tries the "ValueRetrieverConfiguration" object first, then each support class name in enum
     * order. It returns the first one found, or null if none is present.
     */
    public static ValueRetrieverDefinitionSupport newInstanceFromPersistence(RelatedObjectListsHolder roHolder) throws SAXException
    {
       ValueRetrieverDefinitionSupport support = roHolder.consumeObject("ValueRetrieverConfiguration");
       if(support == null)
       {
           for(SupportClassNames clazzName : SupportClassNames.values() )
           {
               support = roHolder.consumeObject(clazzName.toString());
               if( null != support )
               {
            	   return support;
               }
           }
       }
       return support;
    }
	
	/**
	 * The option value must be a support class simple name such as "StaticValueRetrieverSupport".
	 */
	public static ValueRetrieverDefinitionSupport changeInstanceType(ValueRetrieverDefinitionSupport support, Map<String, ?> options)
	{
		// Without the option, or with an unknown name, the given instance is returned unchanged.
		if(null != options && options.containsKey("valueRetrieverClassName")  )
		{
			String name = (String)options.get("valueRetrieverClassName");
			try 
			{
				for( SupportClassNames clazzName : SupportClassNames.values() )
				{
					if( clazzName.toString().equals(name) )
					{
						Class<?> clazz = Class.forName(supportClasses.get(clazzName));
						// Same class: the existing instance and its state are kept. Otherwise a
						// new, empty instance replaces it with no state copied. A null support
						// with a known name also gets a new instance.
						if( null != support && support.getClass().equals(clazz) )
						{
							return support;
						}
						else
						{
							return (ValueRetrieverDefinitionSupport)clazz.newInstance();
						}
					}
				}
			} 
			catch (InstantiationException e) 
			{
				LoggerRepository2.getLogger(ValueRetrieverDefinitionSupport.class.getName(), null).error(e.getMessage(), e);
			} 
			catch (IllegalAccessException e) 
			{
				LoggerRepository2.getLogger(ValueRetrieverDefinitionSupport.class.getName(), null).error(e.getMessage(), e);
			} 
			catch (ClassNotFoundException e) 
			{
				LoggerRepository2.getLogger(ValueRetrieverDefinitionSupport.class.getName(), null).error(e.getMessage(), e);
			}
		}
		return support;
	}

	
	////////////////////////////////////////////////////////////////
	//Prompt dependency methods
	///////////////////////////////////////////////////////////////
	/**
	 * Obtain the list of other prompt definitions upon which this prompt's
	 * values depend, if any.
	 * 
	 * @param locale     The current locale.
	 * @param dynamicValueContext  The current context for determining values (used in cascading prompts).
	 * @return           A collection of definitions of other prompts.
	 */
	public Collection<PromptDefinitionInterface> getDependentPrompts(Locale locale, DynamicPromptValueContextInterface dynamicValueContext)
	{
		//Should be empty, unless cascaded.
		return Collections.emptyList();
	}

    /**
	 * Returns the referenced resources; none at the base class level.
     */
    public List getReferencedResources(Class type, boolean recursive) {
        return Collections.emptyList();
    }

}
