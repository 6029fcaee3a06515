package com.ralnoro.prompts.storedprocess;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.StoredProcessType;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.definitions.MutableRequiredDefinitionInterface;
import com.ralnoro.prompts.definitions.MutableStoredProcessDefinition;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.util.MapText;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.prompt.PersistenceFactoryWithServices;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.storedprocess.metadata.StoredProcess;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.UserInfoInterface;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * An public implementation of a definition for a stored process prompt control.
 * A prompt control tied to a stored process.
 * <p>
 * See the documentation for the interface classes for more details
 * <p>
 * The class must have a non-argument constructor, and all it's instance
 * variables must be serializable, or the instance of the class is not
 * serializable.
 */
public final class StoredProcessDefinition extends PromptDefinition implements
		MutableStoredProcessDefinition, MutableRequiredDefinitionInterface
{
	private static final long serialVersionUID = 7081309339617974732L;
	
	/**
	 * The URL to the stored process in the repository.
	 */
	private String targetURL = "";
	
	/**
	 * Defines how the prompt definitions of the target map to prompt
	 * definitions that are in the same prompt group.
	 */
	private MutableUserInfoInterface inputsMap = null;

    /**
     * Outputs are parameter names paired with prompt definition IDs.
     */
    private MutableUserInfoInterface outputsMap;
    
    private boolean synchronous;
    private boolean required = false;
    private boolean createAlert = false;
    
	
    /**
     * Constructor.
     */
    public StoredProcessDefinition()
    {
        // Leaves synchronous at its field default of false; only the named constructor sets it to
        // true, while consumeAttributes reads a missing attribute as true.
        super(null);
    }


    /**
     * Constructor passing in the prompt name. This is the most typical
     * constructor.
     * @param promptName See the definition for promptName in another
     * prompt control. It is often the same as the prompt name in a stored
     * process, for inter-operability.
     */
    public StoredProcessDefinition(String promptName)
    {
        super(promptName);
        // True matches the default used for "synchronous" in both consumeAttributes and
        // writeDefinition.
        setSynchronous(true);
    }
    
    
    public boolean isCreateAlert()
    {
		return createAlert;        
    }
    
    
    public void setCreateAlert(boolean createAlert)
    {
		this.createAlert = createAlert;        
    }
    
    
    /**
     * {@inheritDoc}
     */
    public DataTypeInterface getPromptDataType()
    {
        return new StoredProcessType();
    }


    public boolean isRequired()
    {
    	return required;
    }


    public String getDefinitionElementName()
    {
        return "StoredProcessDefinition";
    }
	
	
	/**
	 * Get the URL of the target stored process on the BI server.
	 * @return A string with a URL to a stored process resource in the bi repository.
	 * <br>NEVER returns NULL.
	 */
	public final String getTargetURL()
	{
		getLogger2().debug("targetURL is:", targetURL);
		return targetURL;
	}

	
	/**
	 * Set the location of the stored process on the BI server.
	 * 
	 * @param targetURL
	 *            Must be a URL (SBIP or not) that points to a proper target stored process on a BI
	 *            server.
	 */
	public final void setTargetURL(String targetURL)
	{
		// Null is rejected, but an empty string is accepted and means no target: writeDefinition
		// then writes no targetURL attribute and no metadata descriptor, and consumeAttributes
		// skips the lookup.
		ValidateArg.notNull(targetURL, "targetURL");
		getLogger2().debug("targetURL is:", targetURL);
		// The stored value is whatever parseSBIPUrl returns. writeDefinition prepends "URL::" on
		// save, so a save and reload round trip depends on this parse handling that prefix.
		this.targetURL = PersistHelper.parseSBIPUrl(targetURL);		
	}
	
	
    @Override
    public void consumeAttributes(AttributesProvider provider)
    {
        super.consumeAttributes(provider);

        // Note: the URL to the stored process my or may not have a prefix
        // that looks like this: "URL::"
        setTargetURL(PersistHelper.parseSBIPUrl(provider.consumeAttr("targetURL")));

        // These defaults (true, false, false) must stay the same as the ones passed to
        // XmlUtil.setBooleanAttr in writeDefinition, so that a value written and read back is
        // unchanged.
        setSynchronous(provider.consumeBooleanAttr("synchronous", true));
        setCreateAlert(provider.consumeBooleanAttr("createAlert", false));
        setRequired(provider.consumeBooleanAttr("required", false));
        
        
        // Unlike other prompt definitions we do not take responsibility for all
        // stored processes
        // referenced in a report - only those that are part of a stored process
        // prompt.
        if (!"".equals(getTargetURL()))
        {
            PromptsReadingContext reader = provider.getReadingContext();
            if (null != reader)
            {
                Map<String, Object> map = reader.getOptionsMap();
                if (null != map)
                {
                    // during design time some parameters are specified
                    if (map.containsKey("DESIGN_TIME")
                            && map.containsKey("USER_CONTEXT"))
                    {
                        getLogger2().debug(
                                "Checking whether stored process is missing for ",
                                getPromptName());
                        UserContextInterface userContext = (UserContextInterface) map
                                .get("USER_CONTEXT");
                        try
                        {
                            PathUrl pUrl = PersistenceFactoryWithServices
                                    .newPathUrlFromString(userContext,
                                            getTargetURL());

                            if (null != pUrl)
                            {
                                InformationServiceInterface infoService = UserContext
                                        .getInformationService();
                                MetadataInterface smartObj = infoService
                                        .getObjectByPath(userContext, pUrl);

                                // A path that resolves to no object is recorded as a missing
                                // resource on the reader, and reading goes on.
                                if (null == smartObj)
                                {
                                    getLogger2().debug(
                                            "The target stored process is missing!");
                                    reader
                                            .addMissingResource(this,
                                                    getTargetURL());
                                } else if (smartObj instanceof StoredProcess)
                                {
                                    getLogger2()
                                            .debug(
                                                    "This is design time so put the SP parameters into the options map.");
                                    // Here we place the parameters in the xml
                                    // into the options map. Note that we don't
                                    // do this if smartObj is not an instance
                                    // of the right type since creating a service
                                    // object would not work.
                                    StoredProcess2Interface sp = (StoredProcess2Interface) ((StoredProcess) smartObj)
                                            .newServiceObject();
                                    PromptDefinitionInterface[] parameters = sp
                                            .getParameters();
                                    // One parameter map is shared by every definition read through
                                    // the same options map. The first definition to need it
                                    // creates it, and later ones add to it.
                                    WeakHashMap<String, PromptDefinitionInterface[]> params = null;
                                    if (map
                                            .containsKey("STORED_PROCESS_PARAMETER_ARRAYS"))
                                    {
                                        params = (WeakHashMap<String, PromptDefinitionInterface[]>) map
                                                .get("STORED_PROCESS_PARAMETER_ARRAYS");
                                    } else
                                    {
                                        params = new WeakHashMap<String, PromptDefinitionInterface[]>();
                                        map.put(
                                                "STORED_PROCESS_PARAMETER_ARRAYS",
                                                params);
                                    }
                                    // The key is this prompt's ID, so two definitions with the
                                    // same ID overwrite each other's parameter array. Because the
                                    // map is a WeakHashMap, an entry can be dropped once its key
                                    // string is no longer strongly referenced.
                                    params.put(getPromptID(), parameters);
                                }
                            }
                        } catch (ServiceException e)
                        {
                            // Any ambiguity on the difference between a
                            // resource that can't even be obtained vs one to
                            // which you're not authorized is viewed
                            // as a missing document.
                            reader.addMissingResource(this, getTargetURL());
                            getLogger2().error(e.getMessage());
                        } catch (RemoteException e)
                        {
                            reader.addMissingResource(this, getTargetURL());
                            getLogger2().error(e.getMessage());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder)
            throws SAXException
    {
        super.consumeRelatedObjects(roHolder);

        // Here we restore the map that indicates how to parse the inputs
        List inputList = roHolder.consumeObjects("Inputs");
        // A null result leaves the current inputsMap as it was instead of clearing it; the same
        // applies to outputsMap below.
        Map inputMap = MapText.convertMapTextListToMap(inputList);
        if (inputMap != null)
            inputsMap = new UserInfo(inputMap);

        // Same deal here but for outputs.
        List outputList = roHolder.consumeObjects("Outputs");
        Map outputMap = MapText.convertMapTextListToMap(outputList);
        if (outputMap != null)
            outputsMap = new UserInfo(outputMap);
    }
    
    
    public void setRequired(boolean required)
    {
    	this.required = required;        
    }

    @Override
    protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException
    {
        super.writeDefinition(element, writingContext);
        
        XmlUtil.setBooleanAttr(element, "synchronous", isSynchronous(), true);
        XmlUtil.setBooleanAttr(element, "required", isRequired(), false);
        XmlUtil.setBooleanAttr(element, "createAlert", isCreateAlert(), false);
        
        // Prefix "URL::" is added on write; consumeAttributes passes the value through
        // parseSBIPUrl when reading it back.
        if (!"".equals(getTargetURL()))
            XmlUtil.setAttr(element, "targetURL", "URL::"
                    + getTargetURL());

        if (!"".equals(getTargetURL()))
        {
            // We write out metadata descriptors so that the Report that contains
            // this prompt control also reference the target stored process.
            MetadataDescriptor md = PersistenceFactory
                    .newMetadataDescriptor(null);
            Map<String, String> info = new HashMap<String, String>();
            info.put("SBIP_URL", getTargetURL());
            md.setAdditionalInfo(info);

            md.setType("STORED_PROCESS");
            getLogger2().debug("Wrote a metadata descriptor for: ", getTargetURL());
            writingContext.addMetadataDescriptor(md);
        }

        // A null or empty mapping writes no Inputs element, and reading such XML leaves the map
        // unset; the same holds for Outputs.
        List<PersistenceInterface> list = getUserInfoAsText(inputsMap);
        if (null != list && !list.isEmpty())
        {
            getLogger2().debug("Writing Inputs.");
            writeRelatedObjects(list, 
                    element, writingContext, "Inputs");
        }
        
        // Ditto, but let's deal with this for the outputs.
        list = getUserInfoAsText(outputsMap);
        if (null != list && !list.isEmpty())
        {
            getLogger2().debug("Writing outputs.");
            writeRelatedObjects(list, 
                element, writingContext, "Outputs");
        }
    }



    /**
     * This merges rather than replaces. Keys in input overwrite existing entries, and keys not in
     * input are kept. An empty input only makes sure the map exists.
     */
    public void setInputParameterMapping(UserInfoInterface input)
    {
		ValidateArg.notNull(input, "input");
        if (null == inputsMap)
            inputsMap = new UserInfo();

        if (!input.isEmpty())
        {
        	Iterator<String> iter = input.getKeys().iterator();
        	String key;
        	String text;
            while (iter.hasNext())
            {
            	key = iter.next();
            	text = input.get(key);
                inputsMap.put(key, text);
            }
        }
    }
    

	/**
	 * This getter never returns null, because it creates an empty map on first use. For a UserInfo
	 * it returns a clone. Otherwise, or if cloning fails, it returns the field itself, so writes
	 * to the result would then reach this definition.
	 */
	public UserInfoInterface getInputParameterMapping()
	{
		if (inputsMap == null)
		{
			inputsMap = new UserInfo();
		}
        if (inputsMap instanceof UserInfo)
		{
			try
			{
				return (UserInfoInterface) ((UserInfo) inputsMap).clone();
			} 
			catch (CloneNotSupportedException e)
			{
				getLogger2().error(e.getMessage(), e);
			}
		}
		
		// If we get here then let's give them what we have.
		return inputsMap; 
	}


	@Override
	public Collection<PromptDefinitionInterface> getDependentPrompts(Locale locale, DynamicPromptValueContextInterface dynamicValueContext)
	{
		// dynamicValueContext is required only when there are input mappings; with none, a null
		// context goes straight to super.
		if ((inputsMap != null) && (!inputsMap.isEmpty()))
		{
			// The only parameter that should be nulled is locale
			ValidateArg.notNull(dynamicValueContext, "dynamicValueContext");
			
			// This particular prompt definition needs to resolve its
			// dependencies. At this point it just wants to know what to "watch"
			// and which other prompts in this group "depend" on it for
			// updating.
			if (null == dynamicValueContext.getPromptGroup())
			{
				// This is questionable, which is why it is a warning, not an error
				// If the dynamic value list does not contain a prompt group then
				// We can't do our job.
				getLogger2().warn("getDepdendentPrompts()- There is no prompt group within the dynamicValueContext.");
				// Without a group, input IDs cannot be resolved, so the result falls back to
				// super's dependents instead of an empty list.
				return super.getDependentPrompts(locale, dynamicValueContext);
				
			}
			
			// Assumption is that dynamicValueContext is what contains a prompt
			// group.
			PromptGroupInterface group = dynamicValueContext.getPromptGroup();
			List<PromptDefinitionInterface> definitions = group.getPromptDefinitions(true);
			// Collect the definitions in the group whose IDs are mapped as inputs.
			Collection<PromptDefinitionInterface> retVal = new ArrayList<PromptDefinitionInterface>();
			// Mapping keys are stored process parameter names and values are prompt IDs. For
			// example, {"region" -> "p1", "year" -> "p1"} adds the p1 definition twice. An ID with
			// no definition in the group adds nothing.
			List<String> list = inputsMap.getKeys();
			for (String key : list)
			{
				String promptID = inputsMap.get(key);
				for (PromptDefinitionInterface p : definitions)
				{
					if (p.getPromptID().equals(promptID))
					{
						retVal.add(p);
						getLogger2().debug("getDepdendentPrompts() includes ", promptID);
					}
				}
			}
			
			// This may be empty even though inputs are mapped; super is not consulted on this
			// path.
			return retVal;
		}
		
		// We should get here if we are not dependent on any other definition..
		return super.getDependentPrompts(locale, dynamicValueContext);		
	}

	
    /**
     * This has the same merge rules as setInputParameterMapping: keys in output overwrite, and
     * others are kept.
     */
    public void setOutputParameterMapping(UserInfoInterface output)
	{
		ValidateArg.notNull(output, "output");
        if (null == outputsMap)
            outputsMap = new UserInfo();

        if (!output.isEmpty())
        {
        	Iterator<String> iter = output.getKeys().iterator();
        	String key;
        	String text;
            while (iter.hasNext())
            {
            	key = iter.next();
            	text = output.get(key);
	            outputsMap.put(key, text);
            }
        }
    }


	/**
	 * This behaves like getInputParameterMapping: it creates the map lazily, returns a clone for
	 * UserInfo, and otherwise returns the live field.
	 */
	public UserInfoInterface getOutputParameterMapping()
	{
		if (outputsMap == null)
		{
			outputsMap = new UserInfo();
		}
        if (outputsMap instanceof UserInfo)
		{
			try
			{
				return (UserInfoInterface) ((UserInfo) outputsMap).clone();
			} 
			catch (CloneNotSupportedException e)
			{
				getLogger2().error(e.getMessage(), e);
			}
		}

		return outputsMap; 
	}
	

	public final boolean isSynchronous() 
	{
		return synchronous;
	}


	public final void setSynchronous(boolean synchronous) 
	{
		this.synchronous = synchronous;
	}


	@Override
	public Object clone() throws CloneNotSupportedException
    {
		// super.clone copies the fields. Both UserInfo maps are then cloned so the copy and the
		// original do not share mapping objects that the setters change.
		StoredProcessDefinition clone = (StoredProcessDefinition)super.clone();
	    if (null != outputsMap && outputsMap instanceof UserInfo)
	    {
	        clone.outputsMap = (MutableUserInfoInterface)((UserInfo)outputsMap).clone();
	    }
	    if (null != inputsMap && inputsMap instanceof UserInfo)
	    {
	        clone.inputsMap = (MutableUserInfoInterface)((UserInfo)inputsMap).clone();
	    }
		return clone;
    }


    public String getVersion()
    {
        return "2.0";
    }
}
