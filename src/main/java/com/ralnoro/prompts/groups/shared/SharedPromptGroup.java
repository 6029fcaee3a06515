package com.ralnoro.prompts.groups.shared;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.prompts.AttributeDependencyInterface;
import com.ralnoro.prompts.MutableIdentifiablePromptInterface;
import com.ralnoro.prompts.PromptConfigurationFactory;
import com.ralnoro.prompts.PromptIdentifierFactory;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.SharedPromptFactory;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.groups.PromptGroupLayoutInterface;
import com.ralnoro.prompts.groups.PromptGroupV2Interface;
import com.ralnoro.prompts.script.PromptAction;
import com.ralnoro.prompts.script.ScriptHolder;
import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.uiconfig.ContextEnabledObject;
import com.ralnoro.uiconfig.UIConfigurationInterface;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.AttributeGroup;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizedText;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;
import com.ralnoro.util.xmlpersist.impl.PromptObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/** Manages a shared prompt group.
 * <p>
 * This class is used to store a reference to a prompt group
 * to be used in multiple places.</p>
 * <p>Most methods are implemented using a 
 * PromptGroupInterface that it creates. However, the label
 * and description is stored in this instance, not in the
 * delegate.</p>
 */
@SASScope
public class SharedPromptGroup
	extends AbstractPersistence 
	implements MutableSharedPromptGroupInterface, MultiLocaleProperties, 
			MutableIdentifiablePromptInterface, ContextEnabledObject {
	/* 
	 * Declarations.
	 */
	protected PromptGroupV2Interface internalPromptGroup;
	// transient to avoid problems with serializing applicationContext
	private transient ApplicationContext applicationContext;

	/**
	 * Null label or description means the text comes from the internal group; once set, this
	 * instance's own text is used for every locale.
	 */
	private String sharedPromptLocation;
	private LocalizableString label;
	private LocalizableString description;
	
	/**
	 * Changing this value stops instances serialized with the current value from deserializing.
	 */
	private static final long serialVersionUID = -6773074617370330246L;
	//SAS Prompts Id.
	private String promptID = null;
	
	/**
	 * Prefix for resource-bundle keys; the missing-group log message is looked up under it.
	 */
	public static final String RB_KEY = "SharedPromptGroup.";
	/**
	 * Relationship name for the inline internal group; writeDefinition and consumeRelatedObjects
	 * must use the same name or the group is not read back.
	 */
	private static final String InternalPromptGroup = "InternalPromptGroup";

	/** Constructs an unitiailized SharedPromptGroup object.*/

	public SharedPromptGroup() {
	}
	
	/**Constructs a shared prompt group for a shared resource.
	 * Stores the path to the shared resource and retrieves the
	 * prompt group through the factory.
	 * @param sharedPromptLocation an SBIP URL to a prompt group
	 * @param factory an object usable to get a prompt group from an SBIP URL
	 * @throws BackingStoreException if there is a problem accessing the location.
	 */
	public SharedPromptGroup(
		String sharedPromptLocation,
		SharedPromptFactory factory)
		throws BackingStoreException {
		// The location is stored before the factory is called, so it stays changed even if
		// retrieval throws.
		setSharedPromptLocation(sharedPromptLocation, factory);
	}

	/**
	 * Creates an empty PromptGroup on first use so the delegating methods never see null; a group
	 * set later replaces it.
	 */
	private PromptGroupV2Interface getInternalPromptGroup() {
		if (null == internalPromptGroup)
			internalPromptGroup = new PromptGroup();
		return internalPromptGroup;
	}
	
	/** @see
	 * com.ralnoro.prompts.groups.shared.SharedPromptGroupInterface#getSharedPromptGroupLocation()
	 */
	public String getSharedPromptGroupLocation() {		
		return sharedPromptLocation;
	}
	
	/** Sets the (SBIP) URL to the shared prompt group.
	 * <p>Only the location is stored; the prompt group
	 * is not retrieved here.</p>
	 */
	public void setSharedPromptGroupLocation(String sharedPromptLocation) {
		// Only the location changes; the current internal group is kept as it is.
		setLocationOfInternalPromptGroup(sharedPromptLocation);
	}

	/** Sets the URL to a shared prompt group and calls the factory to get
	 * the group.
	 * @param sharedPromptLocation an SBIP URL to the group
	 * @param factory an object usable to retrieve a prompt group from the URL
	 * @throws BackingStoreException if there is a problem acessing the location or reading the group.
	 */

	public void setSharedPromptLocation(
		String sharedPromptLocation,
		SharedPromptFactory factory)
		throws BackingStoreException {
		ValidateArg.notNull(factory, "factory");
		// Runs before the factory call, so a null location is rejected before any retrieval, and
		// the location stays updated if the factory throws.
		setLocationOfInternalPromptGroup(sharedPromptLocation);
		internalPromptGroup = (PromptGroupV2Interface) factory.getGroupFromFolder(sharedPromptLocation);
	}

	protected final void setLocationOfInternalPromptGroup(String sharedPromptLocation){
		ValidateArg.notNull(sharedPromptLocation, "sharedPromptLocation");
		// The stored value is the parsed URL, which can differ from the argument; the debug line
		// logs the raw argument.
		this.sharedPromptLocation = PersistHelper.parseSBIPUrl(sharedPromptLocation);
		getLogger2().debug("setSharedPromptGroupLocation()", sharedPromptLocation);
	}
	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupInterface#getPromptGroupLabel(Locale} 
	 */
	
	public String getPromptGroupLabel(Locale locale) {
		// Own label first, then the internal group's label; a null result becomes "" so callers
		// never get null.
		String retVal = null;
		if (label == null)
			retVal = getInternalPromptGroup().getPromptGroupLabel(locale);
		else
			retVal =
				PromptUtil.getDelegatedText(label, locale, getApplicationContext());
		if (null == retVal)
			retVal = "";
		getLogger2().debug("getPromptGroupLabel()", retVal);

		return retVal;
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupInterface#setPromptGroupLabel(String, Locale} 
	 */
		
	public void setPromptGroupLabel(String label, Locale locale) {
		// The first call creates this instance's own label, after which getPromptGroupLabel stops
		// falling back to the internal group for any locale.
		if (this.label == null)
			this.label = new LocalizableString();
		this.label.setText(label, locale);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#getPromptGroupDescription(Locale} 
	 */

	public String getPromptGroupDescription(Locale locale) {
		String retVal = null;
		// Same fallback and empty-string rule as getPromptGroupLabel.
		if (description == null)
			retVal = getInternalPromptGroup().getPromptGroupDescription(locale);
		else
			retVal = PromptUtil.getDelegatedText(
				description,
				locale,
				getApplicationContext());
		if (null == retVal)
			retVal = "";
		getLogger2().debug("getPromptGroupDescrip()", retVal);
		return retVal;
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#setPromptGroupDescription(String, Locale} 
	 */

	public void setPromptGroupDescription(
		String description,
		Locale locale) {
		// The first call detaches the description from the internal group, as with the label.
		if (this.description == null)
			this.description = new LocalizableString();
		this.description.setText(description, locale);
	}
	
	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#hasPromptDefinition(PromptDefinitionInterface} 
	 */

	public boolean hasPromptDefinition(PromptDefinitionInterface promptDefinition) {
		return getInternalPromptGroup().hasPromptDefinition(promptDefinition);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#getPromptDefinitionsAndSubgroups(List, boolean, boolean, boolean} 
	 */

	public List<?> getPromptDefinitionsAndSubgroups(
		List list,
		boolean recursiveFlag,
	boolean addPromptDefinitions,
		boolean addSubgroups) {
		return getInternalPromptGroup().getPromptDefinitionsAndSubgroups(list, recursiveFlag, addPromptDefinitions, addSubgroups);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#findPromptSubgroup(PromptDefinitionInterface} 
	 */
	
	public PromptGroupInterface findPromptSubgroup(PromptDefinitionInterface promptDefinition) {
		return getInternalPromptGroup().findPromptSubgroup(promptDefinition);
	}
	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#getPromptDefinitionsAndSubgroups()} 
	 */
	
	public List<?> getPromptDefinitionsAndSubgroups() {
		return getInternalPromptGroup().getPromptDefinitionsAndSubgroups();
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#getPromptDefinitions(boolean)} 
	 */
	public List<PromptDefinitionInterface> getPromptDefinitions(boolean recursiveFlag) {
		return getInternalPromptGroup().getPromptDefinitions(recursiveFlag);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupInterface#getPromptSubgroups(boolean)} 
	 */
	public List<PromptGroupInterface> getPromptSubgroups(boolean recursiveFlag) {
		return getInternalPromptGroup().getPromptSubgroups(recursiveFlag);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#addPromptDefinition(PromptDefinitionInterface)} 
	 */

	public void addPromptDefinition(PromptDefinitionInterface promptDefinition) {
		getInternalPromptGroup().addPromptDefinition(promptDefinition);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#addPromptDefinition(PromptDefinitionInterface, int)} 
	 */

	public void addPromptDefinition(PromptDefinitionInterface promptDefinition, int index) {
		getInternalPromptGroup().addPromptDefinition(promptDefinition, index);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#addPromptDefinitions(List)} 
	 */

	public void addPromptDefinitions(List<PromptDefinitionInterface> promptDefinitions) {
		getInternalPromptGroup().addPromptDefinitions(promptDefinitions);
	}
	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#removePromptDefinition(PromptDefinitionInterface)} 
	 */
	
	public void removePromptDefinition(PromptDefinitionInterface promptDefinition) {
		getInternalPromptGroup().removePromptDefinition(promptDefinition);
	}
	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#addPromptSubgroup(PromptGroupInterface)} 
	 */
	
	public void addPromptSubgroup(PromptGroupInterface promptSubgroup) {
		getInternalPromptGroup().addPromptSubgroup(promptSubgroup);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#addPromptSubgroup(PromptGroupInterface, int)} 
	 */
	public void addPromptSubgroup(PromptGroupInterface promptSubgroup, int index) {
		getInternalPromptGroup().addPromptSubgroup(promptSubgroup, index);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#removePromptSubgroup(PromptGroupInterface)} 
	 */

	public void removePromptSubgroup(PromptGroupInterface promptSubgroup) {
		getInternalPromptGroup().removePromptSubgroup(promptSubgroup);
	}

	/** See {@link
	 * com.ralnoro.prompts.groups.PromptGroupinterface#indexOfPromptDefinitionOrSubgroup(Object)} 
	 */
	public int indexOfPromptDefinitionOrSubgroup(Object promptDefintionOrSubGroup) {
		return getInternalPromptGroup().indexOfPromptDefinitionOrSubgroup(promptDefintionOrSubGroup);
	}
	/** Returns the hidden status of the prompt group  
	 */
public boolean isPromptGroupHidden() {
	return getInternalPromptGroup().isPromptGroupHidden();
}
	/** Sets hidden status of the prompt group
	 */
public void setPromptGroupHidden(boolean hidden) {
	// Hidden state lives in the internal group, so every object sharing that group, including
	// copies, sees the change.
	getInternalPromptGroup().setPromptGroupHidden(hidden);
}
	// Copies labels, descriptions, hidden state, location and the shared internal group
	public PromptGroupInterface copy(PromptGroupInterface newGroup){
		// With no target, a new object is made from this element name, so the result is a
		// SharedPromptGroup; reflection failures become IllegalStateException carrying only the
		// message.
		if (newGroup == null){
			try {
				newGroup = (PromptGroupInterface) PromptObjectFactory.getInstance().newObject(getDefinitionElementName());
			} catch (ClassNotFoundException e){
				throw new IllegalStateException(e.getMessage());
			} catch (InstantiationException e){
				throw new IllegalStateException(e.getMessage());
			} catch (IllegalAccessException e){
				throw new IllegalStateException(e.getMessage());
				
			}
		}
		// A target that is not a MutableSharedPromptGroupInterface is returned unchanged.
		if (newGroup instanceof MutableSharedPromptGroupInterface){
			try {
				((MutableSharedPromptGroupInterface) newGroup).setPromptGroupLabels((LocalizableString)(this.getPromptGroupLabels().clone()));
				((MutableSharedPromptGroupInterface) newGroup).setPromptGroupDescriptions((LocalizableString)(this
						.getPromptGroupDescriptions().clone()));
			} catch (CloneNotSupportedException cnse){
				// A clone failure is only logged; the copy then continues without labels or
				// descriptions.
				getLogger2().error(cnse.getMessage(), cnse);
			}
			((MutableSharedPromptGroupInterface) newGroup).setPromptGroupHidden(this.isPromptGroupHidden());
			// The location is copied only when one is set here.
			if (null != sharedPromptLocation && (newGroup instanceof SharedPromptGroup))
				((SharedPromptGroup) newGroup).setLocationOfInternalPromptGroup(sharedPromptLocation);
			((SharedPromptGroup) newGroup).internalPromptGroup = this.internalPromptGroup;
		}
		return newGroup;
	}

	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#getVersion()
	 */
	public String getVersion() {
		return getInternalPromptGroup().getVersion();
	}

	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#getPromptGroupLabels()
	 */
	public LocalizableString getPromptGroupLabels() {
		// Returns the live object, so changes to it affect this group.
		if (label == null)
			return getInternalPromptGroup().getPromptGroupLabels();
		else
			return label;
	}
	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#getPromptGroupDescriptions()
	 */
	
	public LocalizableString getPromptGroupDescriptions() {
		if (description == null)
			return getInternalPromptGroup().getPromptGroupDescriptions();
		else
			return description;
	}

	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#setPromptGroupLabels(LocalizableString)
	 */
	public void setPromptGroupLabels(LocalizableString labels) {
		// Passing null makes labels fall back to the internal group again.
		label = labels;
	}
	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#setPromptGroupDescriptions(LocalizableString)
	 */

	public void setPromptGroupDescriptions(LocalizableString descriptions) {
		description = descriptions;
	}
	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#getPromptDefinition(String, boolean)
	 */
	
	public PromptDefinitionInterface getPromptDefinition(String promptName, boolean recursive) {
		return getInternalPromptGroup().getPromptDefinition(promptName, recursive);
	}
	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#removeAll()
	 */
	public void removeAll() {
		getInternalPromptGroup().removeAll();
	}
	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#removeAllPromptDefinitions(boolean)
	 */

	public void removeAllPromptDefinitions(boolean recursiveFlag) {
		getInternalPromptGroup().removeAllPromptDefinitions(recursiveFlag);
	}
	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#removeAllPromptSubgroups()
	 */
	
	public void removeAllPromptSubgroups() {
		getInternalPromptGroup().removeAllPromptSubgroups();
	}
	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#replacePromptDefintion(PromptDefinitionInterface, PromptDefinitionInterface, boolean)
	 */

	public boolean replacePromptDefintion(
		PromptDefinitionInterface promptDefinition,
		PromptDefinitionInterface newPromptDefinition,
		boolean recursiveFlag) {
		return getInternalPromptGroup().replacePromptDefintion(promptDefinition,
			newPromptDefinition,
			recursiveFlag);
	}
	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#replacePromptSubgroup(PromptGroupInterface, PromptGroupInterface, boolean)
	 */
	
	public boolean replacePromptSubgroup(
		PromptGroupInterface promptSubgroup,
		PromptGroupInterface newPromptSubgroup,
		boolean recursiveFlag) {
		return getInternalPromptGroup().replacePromptSubgroup(promptSubgroup,
				newPromptSubgroup,
				recursiveFlag);
	}
	/** 
	 * @see
	 * com.ralnoro.prompts.groups.PromptGroupinterface#containsSubgroup(PromptGroupInterface, boolean)
	 */
	
	public boolean containsSubgroup(PromptGroupInterface subGroupCandidate, boolean recursive) {
		return getInternalPromptGroup().containsSubgroup(subGroupCandidate, recursive);
	}

	/** Performs additional read operations for a shared prompt group.
	 * In addition to the events that need to be handled in <code>AbstractPersistence</code>
	 * this operation reads the URL to the shared group, if present.
	 */
	public void consumeAttributes(AttributesProvider provider) {
		// Base attributes are read first.
		super.consumeAttributes(provider);
		getLogger2().debug("running consumeAttributes");
		// Handle optional attributes here
		// sharedPromptLocation is the SBIP URL
		// It is not written when no location is set.
		String location = provider.consumeAttr("sharedPromptLocation");
		if (null != location)
			setSharedPromptGroupLocation(location);
		// The attribute is written with a "URL::" prefix and read back through parseSBIPUrl in
		// setLocationOfInternalPromptGroup.
		if (null != getSharedPromptGroupLocation()) {
			PromptsReadingContext reader = provider.getReadingContext();
		
			if (null != reader) {
				Map<String, Object> optionsMap = reader.getOptionsMap();
				// With "writeExternal" the internal group was written inline, so it is not fetched
				// from metadata here; consumeRelatedObjects reads it instead. A null options map
				// also skips the fetch.
				if (null != optionsMap && 
					! optionsMap.containsKey("writeExternal")) {	
				// Retrieve the related object from the metadata
				getLogger2().debug(
					"Retrieving internal group from:",
					getSharedPromptGroupLocation());
				try {
					internalPromptGroup =
						(PromptGroupV2Interface) reader.getObjectFromMetadata(
							"PromptGroup",
							getSharedPromptGroupLocation());
					
					// A null result is only logged, not recorded as a missing resource; the field
					// stays null until consumeRelatedObjects or the lazy getter fills it.
					if (null == internalPromptGroup)
						// dump it into the error log only.
						getLogger2().error(
							RB.getStringResource(
								RB_KEY,
								"error.noGroup.log"));
					else {
						getLogger2().debug("Retrieved internal prompt group from metadata");
						// The internal group's element name must be a suffix of
						// "SharedPromptGroup"; "PromptGroup" passes. A mismatch is recorded as
						// missing, but the group is kept.
						if (!this.getDefinitionElementName().endsWith(internalPromptGroup.getDefinitionElementName())) {
							reader.addMissingResource(this, this.getSharedPromptGroupLocation());
							getLogger2().debug("consumeAttributes() missing resource as internal group is wrong type:", internalPromptGroup.getDefinitionElementName());
						}
					}
				} catch (BackingStoreException e) {
					getLogger2().error(e.getMessage());
					// A retrieval failure is logged and recorded as missing, and reading goes on.
					reader.addMissingResource(this, this.getSharedPromptGroupLocation());
				}
				}
			}
		}
		// Runs after the internal group is fetched, so setApplicationContext can pass the context
		// on to it; a group assigned later in consumeRelatedObjects does not get it from this
		// call.
		PromptsReadingContext prContext = provider.getReadingContext();
		if (null != prContext && null != prContext.getOptionsMap()) {
			Map<String, Object> map = prContext.getOptionsMap();
			if (map.containsKey(ApplicationContext.class.getName())) {
				setApplicationContext((ApplicationContext) map.get(ApplicationContext.class.getName()));
			}
		}

	}

	/**No-op method. */
	public void consumeElementText(String text) {
	}

	/** Performs additional operations to consume related objects.
	 * <p> In addition to the operations to consume the Label and
	 * Description, this operation consumes the internal prompt group
	 * if no internal prompt group has been set yet.
	 * @param relationshipHolder uses  consumeObjects( strRelName),
	 * with	strRelName set to one of:
	 * Label, Description, or InternalPromptGroup
	 * @throws SAXException when thrown from consumeObjects
	 * @see
	 * com.ralnoro.util.xmlpersist.impl.AbstractPersistence#consumeRelatedObjects(RelatedObjectListsHolder)
	 */
	public void consumeRelatedObjects(RelatedObjectListsHolder relationshipHolder) throws SAXException {
		super.consumeRelatedObjects(relationshipHolder);
		// Each entry sets one locale; a later entry for the same locale overwrites an earlier one.
		List labels = relationshipHolder.consumeObjects("Label");	
		if (!labels.isEmpty()) {
			Iterator iter = labels.iterator();	
			while (iter.hasNext()) {
				LocalizedText text = (LocalizedText)iter.next();
				setPromptGroupLabel(text.getText(), text.getLocale());	
				getLogger2().debug("consumeRelObjects, setting label to:", text.getText());
			}
		}
		List descriptions = relationshipHolder.consumeObjects("Description");	
		if (!descriptions.isEmpty()) {
			Iterator iter = descriptions.iterator();	
			while (iter.hasNext()) {
				LocalizedText text = (LocalizedText)iter.next();
				setPromptGroupDescription(text.getText(), text.getLocale());	
				getLogger2().debug("consumeRelObjects, setting descrip to:", text.getText());
			}
		}
		// A group already fetched from metadata takes precedence over one in the XML.
		if (null == internalPromptGroup) {
			List groups = relationshipHolder.consumeObjects(InternalPromptGroup);
			if (! groups.isEmpty()) {
				// Only the first related object is used.
				PromptGroupV2Interface group = (PromptGroupV2Interface) groups.get(0);
				if (null != group) {
					internalPromptGroup = group;
					getLogger2().debug("read the internal group from XML due to readExternal() call.");
				}
			}	
		}
	}

	/** Performs additional write operations to write a shared prompt group.
	 * This method saves the label and description in the related objects
	 * section of the prompt group.
	 * If "writeExternal" is set in PromptsWritingContext, it writes
	 * the internal prompt group as a related object.
	 * @throws BackingStoreException if thrown when writing to a stream
	 */
	protected void writeDefinition(Element element, PromptsWritingContext writingContext) throws BackingStoreException {
		super.writeDefinition(element, writingContext);
		getLogger2().debug("Writing to DOM for a shared definition.");

		if (null != getSharedPromptGroupLocation()) {
			// The "URL::" prefix is part of the persisted form.
			XmlUtil.setAttr(element, "sharedPromptLocation", 
						"URL::" + getSharedPromptGroupLocation());
		}
		//For shared resource direct link to shared object
		if (null != getSharedPromptGroupLocation()) {
			// Add the MetadataDescriptor
            MetadataDescriptor md = PersistenceFactory
                    .newMetadataDescriptor(null);
            // Registers the shared location with the writing context as a PROMPT_GROUP descriptor
            // keyed by "SBIP_URL".
            Map<String, String> info = new HashMap<String, String>();
	    	info.put("SBIP_URL", getSharedPromptGroupLocation());
            md.setAdditionalInfo(info);
            md.setType("PROMPT_GROUP");
            writingContext.addMetadataDescriptor(md);
	    }
		
		// Only text set on this instance is written; inherited text is not, so on reading it comes
		// from the internal group again.
		if (null != label) {
		    List list = PersistHelper.getAllText(label, null);
		    if (!list.isEmpty()) {
		    	getLogger2().debug("Writing labels.");
		    	writeRelatedObjects(list, element, writingContext,"Label");
		    }
		}
		if (null != description) {
		    List list = PersistHelper.getAllText(description, null);
		    if (!list.isEmpty()) {
		    	getLogger2().debug("Writing descriptions.");
		    	writeRelatedObjects(list, element, writingContext,"Description");
		    }
		}

		// Mirrors the check in consumeAttributes: with "writeExternal", the internal group is
		// written inline, and metadata lookup is skipped on reading.
		Map optionsMap = writingContext.getOptionsMap();
		if (null != optionsMap &&
				optionsMap.containsKey("writeExternal")) {
			getLogger2().debug("Writing internal group due to writeExternal() call.");
			List list = new ArrayList(1);
			list.add(internalPromptGroup);
			writeRelatedObjects(list, element, writingContext, InternalPromptGroup);
		}

	}

	/**
	 * Gets the Element tag name:"SharedPromptGroup".
	 */
	public String getDefinitionElementName() {
		// Also used by copy() to create new instances and by the type check in consumeAttributes.
		return "SharedPromptGroup";
	}

	public void replace(Object referencedObject, Object replacementObject) {
	}

	public List getReferencedResources(Class type, boolean includeRecursiveFlag) {
		return getInternalPromptGroup().getReferencedResources(type,
			includeRecursiveFlag);
	}
	/**
	 * See {@link com.ralnoro.prompts.definitions.PromptDefinitionInterface#toString()}
	 * @return a string that includes the Label and Description
	 */
	public String toString() {
		// Uses the JVM default locale; missing text appears as an empty string.
		return  "Label:" +  getPromptGroupLabel(Locale.getDefault()) 
				+ " Desc: " +  getPromptGroupDescription(Locale.getDefault());
	}
	/**
	 * Only the label's own locales are reported; locales that appear only in the description or
	 * the internal group are not.
	 */
	public Collection getLocales() {
		if (null != label)
			return label.getLocales();
		else
			return Collections.emptyList();
	}
	 /**
	  * See {@link
	  * com.ralnoro.storage.editableproperties.MultiLocaleProperties#getLocalizableProperties(Locale)} 
	  * @param locale; must be a valid locale. If null an IllegalArgumentException is thrown
	  */ 
		
	 public PropertyList getLocalizableProperties(Locale locale) {
		 // Only this instance's own text is returned; a property is absent when not set here, even
		 // if the internal group has it.
		 ValidateArg.notNull(locale, "locale");
		 PropertyList propertyList = new PropertyList();
		 getLogger2().debug("getLocalizableProperties, if any, for", 
				 getPromptGroupLabel(locale));
		 if (null != label)
			 propertyList.addProperty("Label", label.getText(locale));
		 if (null != description)
			 propertyList.addProperty("Description", description.getText(locale));
		 return propertyList;
	 }
 
	/**
	 * See {@link
	  * com.ralnoro.storage.editableproperties.MultiLocaleProperties#setLocalizableProperties(Locale, PropertyMap)} 
	 * @param locale; must be a valid locale. If null an IllegalArgumentException is thrown
	 */
	
	public void setLocalizableProperties(Locale locale, PropertyMap map) {
		ValidateArg.notNull(locale, "locale");
		ValidateArg.notNull(map, "property map");
		getLogger2().debug("setLocalizableProperties on group labeled:", 
				 getPromptGroupLabel(locale));
		getLogger2().debug("setting label, description for", locale.toString());
		// Properties missing from the map leave the current text unchanged.
		if (map.containsProperty("Label")) 
			setPromptGroupLabel(map.getProperty("Label"), locale);
		if (map.containsProperty("Description"))
			setPromptGroupDescription(map.getProperty("Description"), locale);
	}

	/**
	 * Uses the JVM default locale.
	 */
	public PropertyList getLocalizableProperties() {
		return getLocalizableProperties(Locale.getDefault());
	}

	public void setLocalizableProperties(PropertyMap map) {
		setLocalizableProperties(Locale.getDefault(), map);
	}
	/** No-op. */
	public void beginLocalization() {
	}
	/** No-op. */
    public void endLocalization() {
    }
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#addPromptDefinitionCombination(com.ralnoro.prompts.definitions.PromptDefinitionInterface, com.ralnoro.prompts.definitions.PromptDefinitionInterface)
	 */
	public void addPromptDefinitionCombination(
			PromptDefinitionInterface promptDefinitionToCombine1,
			PromptDefinitionInterface promptDefinitionToCombine2) {
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#isClearPromptValuesWhenHidden()
	 */
	public boolean isClearPromptValuesWhenHidden() {
		// These V2 aspects are read from the internal group, but their setters in this class do
		// nothing, so they can only be changed on the group itself.
		return getInternalPromptGroup().isClearPromptValuesWhenHidden();
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#getDependentPromptsForAttributes()
	 */
	public List<AttributeDependencyInterface> getDependentPromptsForAttributes() {
			return getInternalPromptGroup().getDependentPromptsForAttributes();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#isIgnorePromptValuesWhenHidden()
	 */
	public boolean isIgnorePromptValuesWhenHidden() {
	return getInternalPromptGroup().isIgnorePromptValuesWhenHidden();

	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#getPromptDefinitionCombinations(com.ralnoro.prompts.definitions.PromptDefinitionInterface)
	 */
	public List<PromptDefinitionInterface> getPromptDefinitionCombinations(
			PromptDefinitionInterface promptDefinition) {
		return getInternalPromptGroup().getPromptDefinitionCombinations(promptDefinition);
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#getPromptGroupLayout()
	 */
	public PromptGroupLayoutInterface getPromptGroupLayout() {
		return getInternalPromptGroup().getPromptGroupLayout();
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#getScript(com.ralnoro.prompts.script.PromptAction)
	 */
	public ScriptHolder getScript(PromptAction promptAction) {
		return getInternalPromptGroup().getScript(promptAction);
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#getScripts()
	 */
	public Collection<ScriptHolder> getScripts() {
		return getInternalPromptGroup().getScripts();
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#isPromptGroupDisabled()
	 */
	public boolean isPromptGroupDisabled() {
		return getInternalPromptGroup().isPromptGroupDisabled();
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#removePromptDefinitionCombination(com.ralnoro.prompts.definitions.PromptDefinitionInterface, com.ralnoro.prompts.definitions.PromptDefinitionInterface)
	 */
	public void removePromptDefinitionCombination(
			PromptDefinitionInterface promptDefinitionToCombine1,
			PromptDefinitionInterface promptDefinitionToCombine2) {
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupV2Interface#removeScript(com.ralnoro.prompts.script.PromptAction)
	 */
	public void removeScript(PromptAction promptAction) {
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.definitions.PromptElementInterface#getUIConfiguration()
	 */
	public UIConfigurationInterface getUIConfiguration() {
		return getInternalPromptGroup().getUIConfiguration();
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.definitions.PromptElementInterface#setUIConfiguration(com.ralnoro.uiconfig.UIConfigurationInterface)
	 */
	public void setUIConfiguration(UIConfigurationInterface uiConfig) {
		getInternalPromptGroup().setUIConfiguration(uiConfig);
	}
	/** No-op, see {@link com.ralnoro.prompts.groups.PromptGroupV2Interface#setClearPromptValuesWhenHidden(boolean)} */
    public void setClearPromptValuesWhenHidden(boolean clearPromptValuesWhenHidden) {
    }
 
    /** No-op, see {@link com.ralnoro.prompts.groups.PromptGroupV2Interface#setDependentPromptsForAttributes(List)} */
    public void setDependentPromptsForAttributes(List<AttributeDependencyInterface> dependencies) {
    }
	/** No-op, see {@link com.ralnoro.prompts.groups.PromptGroupV2Interface#setIgnorePromptValuesWhenHidden(boolean)} */
    public void setIgnorePromptValuesWhenHidden(boolean ignorePromptValuesWhenHidden) {
    }

    /** No-op, see {@link com.ralnoro.prompts.groups.PromptGroupV2Interface#setPromptGroupDisabled(boolean)} */    
    public void setPromptGroupDisabled(boolean disabled) {
    }
    
    /** No-op, see {@link com.ralnoro.prompts.groups.PromptGroupV2Interface#setPromptGroupLayout(PromptGroupLayoutInterface)} */        
    public void setPromptGroupLayout(PromptGroupLayoutInterface layout) {
    }

    /** No-op, see {@link com.ralnoro.prompts.groups.PromptGroupV2Interface#setScript(ScriptHolder)}*/        
    public void setScript(ScriptHolder scriptHolder) {
    }
	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.AttributesConfigurationInterface#configureAttributes(java.util.Map, java.util.Map)
	 */
	public void configureAttributes(Map<String, ?> options, Map<String, ?> context) {
		// Only keys present in options are applied, in the locale taken from the context.
		Locale locale = PromptConfigurationFactory.getLocaleOption(context);
		if (options.containsKey("label"))
			setPromptGroupLabel(PromptConfigurationFactory.getStringOption("label", options, context), locale);
		if (options.containsKey("description"))
			setPromptGroupDescription(PromptConfigurationFactory.getStringOption("description", options, context), locale);
	}
	/** @see com.ralnoro.prompts.groups.PromptGroupV2Interface#isTransparent() */     
    public boolean isTransparent() {
        return getInternalPromptGroup().isTransparent();
    }

    /** No-op, see {@link com.ralnoro.prompts.groups.PromptGroupV2Interface#setTransparent(boolean)} */    
    public void setTransparent(boolean transparent) {
    }
    public List<AttributeDescriptor> getAttributeDescriptors(Locale locale) {
		List attributeList = new ArrayList();
		AttributeGroup general = new AttributeGroup("General");
		attributeList.add(general);
		// The attribute names are lowercased to "label" and "description"; values use the same
		// fallback as the getters, so inherited text appears.
		general.getAttributes().add(new AttributeDescriptor("Label".toLowerCase(), "Label"
				.toLowerCase(), "String", getPromptGroupLabel(locale), null, true, true));
		general.getAttributes().add(new AttributeDescriptor("Description".toLowerCase(), "Description"
						.toLowerCase(), "String", getPromptGroupDescription(locale), 
						null, true, true));	
		return attributeList;
	}
	
	
	/**
	 * The ID is generated once, on first request; synchronization makes concurrent callers get the
	 * same value.
	 */
	public synchronized   String getPromptID() {
		if (promptID == null)
			promptID= PromptIdentifierFactory.getPromptIdentifier("PromptGroup");
		return promptID;
	}

	/**
	 * A value is accepted only while no ID is set, so once getPromptID has generated one, other
	 * values are ignored.
	 */
	public synchronized  void setPromptID(String promptID) {
		//This will be used to signify that we need to re-generate Prompt Id for the object
		if ("_SAS_PROMPT_ID_RESET".equals(promptID)) {
			// Clearing makes the next getPromptID generate a fresh ID.
			this.promptID = null;
		}
		else if (this.promptID == null)
			this.promptID = promptID;		
	}
	/** See {@link com.ralnoro.uiconfig.ContextEnabledObject#getApplicationContext()} */
	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}
	/**
	 * The context is passed on only if an internal group exists now and is a ContextEnabledObject;
	 * a group assigned later is not updated by this call.
	 */
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
		if (null != internalPromptGroup && internalPromptGroup instanceof ContextEnabledObject)
			((ContextEnabledObject)internalPromptGroup).setApplicationContext(applicationContext);
	}
}
