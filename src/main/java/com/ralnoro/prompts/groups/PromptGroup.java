package com.ralnoro.prompts.groups;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.prompts.AttributeDependencyInterface;
import com.ralnoro.prompts.MutableIdentifiablePromptInterface;
import com.ralnoro.prompts.PromptConfigurationFactory;
import com.ralnoro.prompts.PromptDefinitionCombination;
import com.ralnoro.prompts.PromptDefinitionReference;
import com.ralnoro.prompts.PromptHelp;
import com.ralnoro.prompts.PromptIdentifierFactory;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.definitions.ModalGroupDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.shared.SharedPromptGroup;
import com.ralnoro.prompts.script.PromptAction;
import com.ralnoro.prompts.script.ScriptHolder;
import com.ralnoro.prompts.uiconfig.BaseUIConfiguration;
import com.ralnoro.prompts.uiconfig.CollapsibleGroupUIConfiguration;
import com.ralnoro.prompts.uiconfig.TitledGroupUIConfiguration;
import com.ralnoro.prompts.uiconfig.UIConfigurationFactory;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.editableproperties.SubstitutionProperties;
import com.ralnoro.storage.editableproperties.UnexpectedSubstitutionException;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.uiconfig.ContextEnabledObject;
import com.ralnoro.uiconfig.UIConfigurationInterface;
import com.ralnoro.util.AttributeConfigurationInterface;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.AttributeGroup;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.Util;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistConstants;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizedText;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Default PromptGroupInterface implementation.
 */
@SASScope("ALL")
public class PromptGroup extends AbstractPersistence implements
        PromptGroupV3Interface, MultiLocaleProperties,
        AttributeConfigurationInterface, MutableIdentifiablePromptInterface,
        ContextEnabledObject, SubstitutionProperties {

    /**
     * Its presence as a key in the writing options makes definitions be written as references.
     */
    @SASScope
    public static final String PROMPT_GROUP_XML_WRITE_REFS_NOT_DEFINITIONS = "PROMPT_GROUP_XML_WRITE_REFS_NOT_DEFINITIONS";
    private static final long serialVersionUID = 5268185798001640902L;
    /**
     * Holds only PromptDefinitionInterface and PromptGroupInterface objects, in presentation
     * order. Duplicates are allowed. Readers throw IllegalStateException when they meet anything
     * else.
     */
    private List promptDefinitionsAndSubgroups = ListFactory.newList();

    private boolean hidden = false;
    private boolean disabled = false;
    private boolean transparent;

    /**
     * Written as the "version" property and used as the required prefix when reading localizable
     * properties.
     */
    private String locPropVersion = "2.0";

    private LocalizableString label = new LocalizableString();

    private LocalizableString description = new LocalizableString();
    
    private Map<PromptAction,ScriptHolder> scripts = new ConcurrentHashMap<PromptAction,ScriptHolder>();
    private List<AttributeDependencyInterface> attributeDependencies;

	private boolean clearPromptValuesWhenHidden;

	private boolean ignorePromptValuesWhenHidden;

	private String promptID;
	
	private UIConfigurationInterface uiConfig;

	private PromptGroupLayoutInterface layout;

    /**
     * Default constructor.
     */
    public PromptGroup() {
        super();
    }

    /**
     * Constructor from list of <code>PromptDefinitionInterface</code>s and <code>PromptGroupInterface</code>s.
     *
     * @param  promptDefinitionsAndSubgroups  list of prompt definitions and subgroups
     */
    public PromptGroup(List promptDefinitionsAndSubgroups) {
        this();

        if (null != promptDefinitionsAndSubgroups &&
        		!promptDefinitionsAndSubgroups.isEmpty()) {
            Iterator it = promptDefinitionsAndSubgroups.iterator();

            while (it.hasNext()) {
                Object object = it.next();

                // Items of any other type, and nulls, are skipped without error.
                if (
                    (object instanceof PromptGroupInterface)
                        ||
                            (object instanceof PromptDefinitionInterface)) {
                    this.promptDefinitionsAndSubgroups.add(
                        object);
                }
            }
        }
    }
    
    private PromptHelp _promptHelp;
    
    @Override
	public PromptHelp getPromptHelp() { 
    	return _promptHelp;
	}
    
    /**
	 * Set the help for this group, or remove the currently set help.
	 * 
	 * @param promptHelp the help to set, or null to remove it
	 */
    public void setPromptHelp(PromptHelp promptHelp) { 
    	_promptHelp = promptHelp; 
	}


	/**
     * Get the element name to use for this prompt group when it is written to XML.
     * @return the string "PromptGroup"
     */
    @SASScope
    public String getDefinitionElementName() {
        return "PromptGroup";
    }

    /**
     * Get a particular prompt definition from this group identified
     * by its prompt name.
     * @param promptName the name of the prompt definition to look for
     * @param recursive true to look recursively in subgroups, false to look only in this group
     * @return the prompt definition, or null if not found
     */
    public PromptDefinitionInterface getPromptDefinition(String promptName, boolean recursive) {
        // Returns the first match in depth-first list order. When recursion is on, a definition
        // inside an earlier subgroup wins over a same-named direct definition that appears later
        // in the list. Any foreign item in the list raises IllegalStateException.
        synchronized (this.promptDefinitionsAndSubgroups) {
            int n = this.promptDefinitionsAndSubgroups.size();
            for (int i = 0; i < n; i++) {
                Object item = this.promptDefinitionsAndSubgroups.get(i);
                if (item instanceof PromptDefinitionInterface) {
                    String name = ((PromptDefinitionInterface)item).getPromptName();
                    if (Util.equal(name, promptName)) {
                        return (PromptDefinitionInterface)item;
                    }
                } else if (item instanceof PromptGroupInterface) {
                    if (recursive) {
                        PromptDefinitionInterface pdi = ((PromptGroupInterface)item).getPromptDefinition(promptName, recursive);
                        if (pdi != null) {
                            return pdi;
                        }
                    }
                } else {
                    throw new IllegalStateException("PromptGroup should only contain PromptDefinitionInterfaces and PromptGroupInterfaces: " + item.getClass().getName());
                }
            }
            return null;
        }
    }

    /**
     * Get the list of prompt definitions and/or subgroups in this prompt group.
     * <ul>
     *  <li>
     *  Objects included in the list returned by this method will be order based on the
     *  defined presentation order.
     *  </li>
     *  <li>
     *  The list returned includes references <b>NOT</b> copies.
     *  </li>
     *  </ul>
     * @param definitions  an optional list into which results should be added; if null a new
     *  List will be created
     * @param recursive  true to recurse into subgroups, false to get only prompts and groups in this group itself
     * @param includeDefinitions  true to include prompt definitions in the result list,
     *                             false to omit them
     * @param includeSubgroups  true to include subgroups in the result list,
     *                             false to omit them
     * @return  the list of prompt definition and subgroups filled in
     */
    public List getPromptDefinitionsAndSubgroups(List definitions, boolean recursive,
                                                 boolean includeDefinitions,
                                                 boolean includeSubgroups) {
        // Results are appended to the caller's list and it is never cleared, so repeated calls
        // with the same list accumulate entries.
        if (definitions == null) {
        	definitions = new LinkedList();
        }
        synchronized (this.promptDefinitionsAndSubgroups) {
            // Collect the prompt definitions and subgroups.
            int n = this.promptDefinitionsAndSubgroups.size();
            for (int i = 0; i < n; i++) {
                Object item = this.promptDefinitionsAndSubgroups.get(
                		i);
                if (item instanceof PromptDefinitionInterface) {
                    if (includeDefinitions) {
                        definitions.add(item);
                    }
                } else if (item instanceof PromptGroupInterface) {
                    if (includeSubgroups) {
                        definitions.add(item);
                    }
                    // Each subgroup is added before its own contents, giving pre-order. For
                    // example, [A, G1[B], C] read recursively with both flags set gives [A, G1, B,
                    // C].
                    if (recursive) {
                        ((PromptGroupInterface)item).getPromptDefinitionsAndSubgroups(
                            definitions, recursive,
                            includeDefinitions, includeSubgroups);
                    }
                } else {
                    throw new IllegalStateException("PromptGroup should only contain PromptDefinitionInterfaces and PromptGroupInterfaces: " + item.getClass().getName());
                }
            }
        }
        return definitions;
    }

    /**
     * Determine whether a particular <code>PromptDefinitionInterface</code> is
     * contained, either directly or via a subgroup, in this
     * <code>PromptGroupInterface</code>.
     *
     * @param promptDefinition The <code>PromptDefinitionInterface</code>
     *            to check for.
     *
     * @return <code>true</code> if the <code>PromptDefinitionInterface</code>
     *         is contained in this <code>PromptGroupInterface</code>;
     *         <code>false</code> if the <code>PromptDefinitionInterface</code>
     *         is not contained in this <code>PromptGroupInterface</code>.
     */
    public boolean hasPromptDefinition(
        PromptDefinitionInterface promptDefinition) {
        if (null != promptDefinition ) {
            synchronized (promptDefinitionsAndSubgroups) {
                int n = promptDefinitionsAndSubgroups.size();
                for (int i = 0; i < n; i++) {
                    Object item = promptDefinitionsAndSubgroups.get(i);

                    if (item instanceof PromptDefinitionInterface) {
                        // Definitions are matched by identity (==), not equals. An item that is
                        // both a definition and a group is searched into only when it is not the
                        // target itself.
                        if (promptDefinition == item) {
                            return true;
                        } else if (item instanceof PromptGroupInterface) {
                            if (((PromptGroupInterface)item).
                                    hasPromptDefinition(promptDefinition)) {
                                return true;
                            }
                        }
                    } else if (item instanceof PromptGroupInterface) {
                        if (((PromptGroupInterface)item).
                                hasPromptDefinition(promptDefinition)) {
                            return true;
                        }
                    } else {
                        throw new IllegalStateException(
                            "PromptGroup should only contain " +
                            "PromptDefinitionInterfaces and " +
                            "PromptGroupInterfaces: " +
                            item.getClass().getName());
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Get the prompt definitions and subgroups directly in this prompt group.
     * This is a brief way to do <code>getPromptDefinitionsAndSubgroups(null,false,true,true)</code>
     * @return the list of prompt definitions and subgroups in this group
     */
    public List getPromptDefinitionsAndSubgroups() {
        return getPromptDefinitionsAndSubgroups(null, false, true, true);
    }

    /**
     * Get the subgroup (this one or a nested one) which contains a specific
     * prompt definition.
     * @param promptDefinition The prompt definition to look for
     * @return  this group or the nested subgroup containing the definition, or null if no such
     *  subgroup is found
     */
    public PromptGroupInterface findPromptSubgroup(PromptDefinitionInterface promptDefinition) {
        synchronized (promptDefinitionsAndSubgroups) {
            // This level is checked first, using equals through contains, then subgroups in list
            // order. The result is the group whose own list holds the definition, not necessarily
            // the top group.
            if (promptDefinitionsAndSubgroups.contains(promptDefinition)) {
                return this;
            }
            int n = promptDefinitionsAndSubgroups.size();
            for (int i = 0; i < n; i++) {
                Object item = promptDefinitionsAndSubgroups.get(i);
                if (item instanceof PromptGroupInterface) {
                    PromptGroupInterface subgroupFoundIn = ((PromptGroupInterface)item).findPromptSubgroup(promptDefinition);
                    if (subgroupFoundIn != null) {
                        return subgroupFoundIn;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Get just the prompt definitions in this group itself and possible
     * nested subgroups.
     * This is a brief way to do <code>getPromptDefinitionsAndSubgroups(null,recursive,true,false)</code>
     * @param recursive true to recurse into nested subgroups
     * @return  the list of all the prompt definitions
     */
    public List<PromptDefinitionInterface> getPromptDefinitions(boolean recursive) {
        return this.getPromptDefinitionsAndSubgroups(null, recursive,
            true, false);
    }

    /**
     * Get just the next level of prompt subgroups in this group itself and possible
     * nested subgroups.
     * This is a brief way to do <code>getPromptDefinitionsAndSubgroups(null,recursive,false,true)</code>
     * @param recursive true to recurse into nested subgroups
     * @return the list of all subgroups found
     */
    public List<PromptGroupInterface> getPromptSubgroups(boolean recursive) {
        return this.getPromptDefinitionsAndSubgroups(null, recursive,
            false, true);
    }

    /***
     * Add to this object's list of prompts
     * the supplied prompt definition.
     * The Object is added to the end of the list.
     * (see <code>addPromptDefinition(PromptDefinitionInterface,int)</code>
     *  for how to specify a position)
     *
     * @param promptDefinition          The <code>PromptDefinitionInterface</code>
     *                                  to add to this object.
     */
    public void addPromptDefinition(
        PromptDefinitionInterface promptDefinition) {
        if (null != promptDefinition) {
            promptDefinitionsAndSubgroups.add(promptDefinition);
        }
    }

    /***
     * Add to this object's list of prompts
     * the supplied prompt definition.
     * The Object is added at the specified index in the promptDefinitionsAndSubgroups list.
     * If the passed in index is -1 then the object
     * is added to the end of the list.
     * <br/>
     * NOTE: If the object is already in the list then it will
     * be added again.  These same object may be in the list twice.
     * Caution if you use this method.
     * <br/>
     *
     * @param promptDefinition          The <code>PromptDefinitionInterface</code>
     *                                  to add to this object.
     * @param index                     The position index in this object's
     *                                  list of prompt definitions and/or subgroups to add the
     *                                  prompt definition specified in promptDefinition
     */
    public void addPromptDefinition(
        PromptDefinitionInterface promptDefinition,
        int index) {
        if (null != promptDefinition ) {
            addDefinitionOrSubGroup(promptDefinition, index);
        }
    }
    public void addPromptDefinitions(
    	        List<PromptDefinitionInterface> promptDefinitions) {
    		if (null != promptDefinitions && !promptDefinitions.isEmpty() ){
    			for (PromptDefinitionInterface element : promptDefinitions) {
    				addPromptDefinition(element);				
				}
    		}
    	}
    
    /***
     * Remove from this object's list of prompts
     * the supplied prompt definition.
     * The first occurrence in the list is removed.
     *
     * @param promptDefinition          The <code>PromptDefinitionInterface</code>
     *                                  to remove from this object.
     */
    @Override
	public void removePromptDefinition(
        PromptDefinitionInterface promptDefinition) {
        // Only the first occurrence is removed. A definition that sits only in a subgroup is not
        // touched.
        if (promptDefinitionsAndSubgroups.contains(promptDefinition)) {
            promptDefinitionsAndSubgroups.remove(promptDefinition);
        }
    }

    /**
     * Add the supplied <code>PromptGroupInterface</code>
     * to the end of this object's list of prompts
     * (see <code>addPromptSubgroup(PromptGroupInterface,int)</code>
     *  for how to specify a position)
     *
     * @param promptSubgroup                The <code>PromptGroupInterface</code>
     *                                      to add to this object.
     */
    public void addPromptSubgroup(PromptGroupInterface promptSubgroup) {
        if (null != promptSubgroup) {
            promptDefinitionsAndSubgroups.add(promptSubgroup);
        }
    }

    /***
     * Add to this object's list of subgroups in the prompts
     * the supplied subgroup.
     * The Object is added at the specified index of the promptDefinitionsAndSubgroups list.
     * If the passed in index is -1 then the object
     * is added to the end of the list.
     * <br/>
     * NOTE: If the object is already in the list then it will
     * be added again.  These same object may be in the list twice.
     * Caution if you use this method.
     *
     * @param promptSubgroup          The <code>PromptGroupInterface</code>
     *                                to add to this object.
     * @param index                     The position index in this object's
     *                                  list of prompt definitions and/or subgroups to add the
     *                                  subgroup specified in promptSubgroup
     */
    public void addPromptSubgroup(
        PromptGroupInterface promptSubgroup, int index) {
        if (null != promptSubgroup) {
            addDefinitionOrSubGroup(promptSubgroup, index);
        }
    }

    /**
     * Add prompt definition or subgroup at the specified index.
     * @param newObject the new prompt object to pass in.
     * @param index  The position index in the list to add the
     *                                  prompt definition or subgroup
     */
    private void addDefinitionOrSubGroup(Object newObject, int index) {
        // Valid indexes run from -1 to size. -1 and size both append and 0 inserts at the front;
        // for a list of 3, the values -1, 0, 1, 2 and 3 are accepted. Anything below -1 or above
        // size throws IllegalArgumentException. Duplicates are not checked for.
        if (index == -1) {
            promptDefinitionsAndSubgroups.add(newObject);
            return;
        }
        if (index < -1) {
            throw new IllegalArgumentException("The index of "
                + index + " needs to be >= -1.");
        }
        if (index == 0) {
            promptDefinitionsAndSubgroups.add(0, newObject);
            return;
        }
        int size = promptDefinitionsAndSubgroups.size();
        if (index > size) {
            throw new IllegalArgumentException("The index of " + index
                          + " needs to be <= " + size + ".");
        }
        promptDefinitionsAndSubgroups.add(index, newObject);
    }

    /**
     * Remove the specified <code>PromptGroupInterface</code>
     * from this object's list of prompts if it appears there.
     * If there is more than one instance of the subgroup in the group, then
     * only the first occurrence is removed.
     *
     * @param promptSubGroup          The <code>PromptGroupInterface</code>
     *                                  to remove from this object's list of prompts.
     */
    @Override
	public void removePromptSubgroup(PromptGroupInterface promptSubGroup) {
        if (promptSubGroup!= null) {
            promptDefinitionsAndSubgroups.remove(promptSubGroup);
        }
    }

    /***
     * Find the index of a definition or subgroup within this group.
     * @param promptDefintionOrSubGroup the definition or subgroup to check for
     * @return the index of the object, or -1 if it's not found
     */
    @Override
	public int indexOfPromptDefinitionOrSubgroup(Object promptDefintionOrSubGroup) {
        return promptDefinitionsAndSubgroups.indexOf(promptDefintionOrSubGroup);
    }


    /**
     * Get the label for this prompt group.
     *
     * @param locale the locale to get the text for
     * @return        A <code>String</code> containing this prompt group's
     *                label for the locale
     */
    public String getPromptGroupLabel(Locale locale) {
        return PromptUtil.getDelegatedText(label, locale, getApplicationContext());
    }

    /**
     * Set the supplied <code>String</code> as the label for this prompt group.
     *
     * @param newLabel The <code>String</code> representing this prompt group's
     * label to be set.
     * @param locale the locale to set text for
     */
    public void setPromptGroupLabel(String newLabel, Locale locale) {
        label.setText(newLabel, locale);
    }

    /**
     * Get the description for this prompt group.
     *
     * @param locale the locale to get the text for
     * @return        A <code>String</code> containing this prompt group's
     *                description for the locale
     */
    public String getPromptGroupDescription(Locale locale) {
        return PromptUtil.getDelegatedText(description, locale, getApplicationContext());
    }

    /**
     * Set the supplied <code>String</code> as the description for this prompt group.
     *
     * @param   newDesc The <code>String</code> representing this prompt group's
     *                                          description to be set.
     * @param locale the locale to set text for
     */
    public void setPromptGroupDescription(String newDesc, Locale locale) {
        description.setText(newDesc, locale);
    }

    /**
     * Get the list of all label texts in all locales for this object.
     * @return a LocalizableString instance
     */
    @Override
	public LocalizableString getPromptGroupLabels() {
        // Returns a copy, or null if cloning fails.
        try {
            return (LocalizableString) label.clone();
        } catch (CloneNotSupportedException e) {
            getLogger2().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Get the list of all description texts in all locales for this object.
     * @return a LocalizableString instance
     */
    @Override
	public LocalizableString getPromptGroupDescriptions() {
        try {
            return (LocalizableString) description.clone();
        } catch (CloneNotSupportedException e) {
            getLogger2().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Set the list of all label texts in all locales for this object.
     * @param labels the LocalizableString with all the label values
     */
    public void setPromptGroupLabels(LocalizableString labels) {
        // The incoming text is cloned, so the caller's object is not shared. If cloning fails, the
        // old label is kept.
        try {
            label = (LocalizableString) labels.clone();
        } catch (CloneNotSupportedException e) {
            getLogger2().error(e.getMessage(), e);
        }
    }

    /**
     * Set the list of all multi-locales description texts for this object.
     * @param descriptions the LocalizableString with all the description values
     */
    public void setPromptGroupDescriptions(LocalizableString descriptions) {
        try {
            description = (LocalizableString)descriptions.clone();
        } catch (CloneNotSupportedException e) {
            getLogger2().error(e.getMessage(), e);
        }
    }

    /**
     * Determine whether or not this prompt group is hidden
     * in the presentation of prompts contained in this group.
     * @return        <code>true</code> if this prompt group is hidden,
     *                otherwise <code>false</code>. Defaults to <code>false</code>.
     */
    public boolean isPromptGroupHidden() {
        return hidden;
    }

    /**
     * Set whether or not this prompt group is hidden
     * in the presentation of prompts contained in this group.
     *
     * @param newHidden Whether this prompt group should be
     * hidden or not within the presentation of the prompts contained in this
     * group. (<code>true</code> to hide this prompt group,
     * <code>false</code> otherwise.)
     */
    public void setPromptGroupHidden(boolean newHidden) {
        hidden = newHidden;
    }

    /**
     * Determine whether or not this prompt group is disabled
     * in the presentation of prompts contained in this group.
     * @return        <code>true</code> if this prompt group is disabled,
     *                otherwise <code>false</code>. Defaults to <code>false</code>.
     */
    public boolean isPromptGroupDisabled() {
        return disabled;
    }

    /**
     * Set whether or not this prompt group is disabled
     * in the presentation of prompts contained in this group.
     *
     * @param newDisabled Whether this prompt group should be
     * disabled or not within the presentation of the prompts contained in this
     * group. (<code>true</code> to disabled this prompt group,
     * <code>false</code> otherwise.)
     */
    public void setPromptGroupDisabled(boolean newDisabled) {
        disabled = newDisabled;
    }

    //
    // java.lang.Object methods
    //

    /**
     * @return String representation of this object
     */
    public String toString() {
        // Uses the label for the default persistence locale.
        return "Group: " + label.getText(PersistConstants.DEFAULT_LOCALE);
    }

    /**
     * Copy the labels, descriptions and hidden state of this prompt group.
     * If sub-classing this method suggestion is to create
     * a new object. Make a super.copy call passing in the new
     * object. Then copy the subclass state onto the copy object.
     * @param newGroup the group to copy to (or null to have one created)
     * @return newGroup, for convenience
     */
    @SASScope
    public PromptGroupInterface copy(PromptGroupInterface newGroup) {
        // Only labels, descriptions and the hidden flag are copied, not children, disabled or
        // other state. A target that is not a PromptGroup is returned unchanged.
        if (newGroup == null) {
            newGroup = new PromptGroup();
        }

        if (newGroup instanceof PromptGroup) {
            try {
                ((PromptGroup)newGroup).setPromptGroupLabels(
                    (LocalizableString)
                            getPromptGroupLabels().clone());
                ((PromptGroup)newGroup).setPromptGroupDescriptions(
                    (LocalizableString)
                            getPromptGroupDescriptions().clone());
            } catch (CloneNotSupportedException cnse) {
                getLogger2().error(cnse.getMessage(), cnse);
            }

            ((PromptGroup)newGroup).setPromptGroupHidden(
            		isPromptGroupHidden());
        }

        return newGroup;
    }

    public void removeAll() {
    	// Clears everything, including subgroups and modal group definitions.
    	if (promptDefinitionsAndSubgroups != null ) {
    		promptDefinitionsAndSubgroups.clear();
    	}
    }
    /**
     * Remove all the prompt definitions found in this group,
     * and optionally in any nested subgroups.
     * @param recursive true to recurse into subgroups and remove definitions
     *  there as well
     *
     */
    @Override
	public void removeAllPromptDefinitions(boolean recursive) {
    	synchronized (promptDefinitionsAndSubgroups) {
    		// Walks backwards so that removing an entry does not shift the entries still to be
    		// visited. ModalGroupDefinition entries are kept even though they are definitions.
    		for (int i=promptDefinitionsAndSubgroups.size()-1; i>=0; i--) {
    			Object item = promptDefinitionsAndSubgroups.get(i);
    			if (item instanceof PromptDefinitionInterface && !(item instanceof ModalGroupDefinition)) {
    				promptDefinitionsAndSubgroups.remove(i);
    			}
    		}
    		// Subgroups are visited only after this level has been pruned, so n counts only the
    		// entries that remain.
    		if (recursive) {
    			// recurse into subgroups
    			int n = promptDefinitionsAndSubgroups.size();
    			for (int i = 0; i < n; i++) {
    				Object item = promptDefinitionsAndSubgroups.get(i);
    				if (item instanceof PromptGroupInterface) {
    					PromptGroupInterface group = (PromptGroupInterface)item;
    					group.removeAllPromptDefinitions(recursive);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Remove all the prompt group subgroups found in this group.
     */
    @Override
	public void removeAllPromptSubgroups() {
    	synchronized (promptDefinitionsAndSubgroups) {
    		// Walks backwards for the same reason as above. Only direct subgroups are removed;
    		// definitions and the contents of the removed groups are untouched.
    		for (int i=promptDefinitionsAndSubgroups.size()-1; i>=0; i--) {
    			Object item = promptDefinitionsAndSubgroups.get(i);
    			if (item instanceof PromptGroupInterface) {
    				promptDefinitionsAndSubgroups.remove(i);
    			}
    		}
    	}
    }

    /**
     * Replace old definition with new definition.
     * @param promptDefinition old definition
     * @param newPromptDefinition new definition
     * @param recursive true to recurse into subgroups if old group is not found here
     * @return true if successful, otherwise false
     */
    @Override
	public boolean replacePromptDefintion(PromptDefinitionInterface promptDefinition, PromptDefinitionInterface newPromptDefinition, boolean recursive) {
    	synchronized (promptDefinitionsAndSubgroups) {
    		// Only the first occurrence at this level is replaced, and its position is kept.
    		if (promptDefinitionsAndSubgroups.contains(promptDefinition)) {
    			int index = promptDefinitionsAndSubgroups.indexOf(promptDefinition);
    			if (index != -1 ) {
    				promptDefinitionsAndSubgroups.set(index, newPromptDefinition);
    				return true;
    			}
    		}
    		// findPromptSubgroup returns the nested group that holds the definition directly, and
    		// the call is delegated to that group.
    		if ( recursive ) {
    			// get the subgroup where this definition is found
    			PromptGroupInterface group = this.findPromptSubgroup(promptDefinition);
    			if (group != null) {
    				return group.replacePromptDefintion(promptDefinition, newPromptDefinition, recursive);
    			}
    		}
    		return false;
    	}
    }

    /**
     * Replace old subgroup with new subgroup.
     * @param promptSubgroup old subgroup
     * @param newPromptSubgroup new subgroup
     * @param recursive true to descend to nested subgroups if the old one isn't found
     * at this level
     * @return true if a replacement was made, otherwise false
     */
    @Override
	public boolean replacePromptSubgroup(PromptGroupInterface promptSubgroup, PromptGroupInterface newPromptSubgroup, boolean recursive) {
    	synchronized (promptDefinitionsAndSubgroups) {
    		if (promptDefinitionsAndSubgroups.contains(promptSubgroup)) {
    			int index = promptDefinitionsAndSubgroups.indexOf(promptSubgroup);
    			if (index != -1 ) {
    				promptDefinitionsAndSubgroups.set(index, newPromptSubgroup);
    				return true;
    			}
    		}
    		// The search stops at the first successful replacement, so at most one occurrence in
    		// the whole tree is replaced.
    		if ( recursive ) {
    			// recursively replace in subgroups
    			int n = promptDefinitionsAndSubgroups.size();
    			for (int i = 0; i < n; i++) {
    				Object item = promptDefinitionsAndSubgroups.get(i);
    				if (item instanceof PromptGroupInterface) {
    					PromptGroupInterface group = (PromptGroupInterface)item;
    					if ( group.replacePromptSubgroup(promptSubgroup, newPromptSubgroup, recursive) ) {
    						return true;
    					}
    				}
    			}
    		}
    		return false;
    	}
    }
	

	public boolean isIgnorePromptValuesWhenHidden() {
		return ignorePromptValuesWhenHidden;
	}
	
	public void setIgnorePromptValuesWhenHidden(boolean optionIgnorePromptValuesWhenHidden) {
		ignorePromptValuesWhenHidden = optionIgnorePromptValuesWhenHidden;
	}

	public boolean isClearPromptValuesWhenHidden() {
		return clearPromptValuesWhenHidden;
	}
	
	public void setClearPromptValuesWhenHidden(boolean optionClearPromptValuesWhenHidden) {
		clearPromptValuesWhenHidden = optionClearPromptValuesWhenHidden;
	}

	@Override
	@SASScope
	public void consumeRelatedObjects(RelatedObjectListsHolder roHolder)
			throws SAXException {
		super.consumeRelatedObjects(roHolder);
		
		// The three type checks are independent, so an object matching more than one type is added
		// once for each match. References are resolved to their definitions, which lets groups
		// written as references read back as definitions. Entries are appended after any existing
		// content.
		List<?> list = roHolder.consumeObjects("DefinitionsAndSubgroups");
		if (!list.isEmpty()) {
			Iterator<?> iter = list.iterator();
			while (iter.hasNext()) {
				Object o = iter.next();
				if (o instanceof PromptGroupInterface) {
					this.addPromptSubgroup((PromptGroupInterface) o);
					getLogger2().debug("consumeRelatedObjects, addPromptSubgroup() to ", getPromptGroupLabel(PersistConstants.DEFAULT_LOCALE));
				}
				if (o instanceof PromptDefinitionInterface) {
					this.addPromptDefinition((PromptDefinitionInterface) o);
					getLogger2().debug("consumeRelatedObjects, addPromptDefinition() to ",
							getPromptGroupLabel(PersistConstants.DEFAULT_LOCALE));
				}
				if (o instanceof PromptDefinitionReference) {
					this.addPromptDefinition(((PromptDefinitionReference) o).getPromptDefinition());
					getLogger2().debug("consumeRelatedObjects, addPromptDefinition() by reference to ",
							getPromptGroupLabel(PersistConstants.DEFAULT_LOCALE));
				}
			}
		}
		list = roHolder.consumeObjects("Layout");
		if(!list.isEmpty())
		{
			// Only the first layout is used; any others are ignored.
			PromptGroupLayoutInterface firstLayout = (PromptGroupLayoutInterface) list.get(0);
			this.setPromptGroupLayout(firstLayout);	
		}
		
		list = roHolder.consumeObjects("Label");
		if (!list.isEmpty()) {
			Iterator<?> iter = list.iterator();
			while (iter.hasNext()) {
				// Each entry sets the text for its own locale, merging into the texts already
				// present rather than replacing them all.
				LocalizedText text = (LocalizedText) iter.next();
				this.setPromptGroupLabel(text.getText(), text.getLocale());
				getLogger2().debug("consumeObjects, setPGLabel() on ", getPromptGroupLabel(PersistConstants.DEFAULT_LOCALE));
			}
		}
		list = roHolder.consumeObjects("Description");
		if (!list.isEmpty()) {
			Iterator<?> iter = list.iterator();
			while (iter.hasNext()) {
				LocalizedText text = (LocalizedText) iter.next();
				this.setPromptGroupDescription(text.getText(), text.getLocale());
				getLogger2().debug("consumeObjects, setPGDescrp() on ", getPromptGroupLabel(PersistConstants.DEFAULT_LOCALE));
			}
		}
		// Combinations are appended to the ones already held.
		combinations.addAll(roHolder.consumeObjects("Combinations"));
		List<AttributeDependencyInterface> attrDependencyList = roHolder.consumeObjects("AttributeDependencies");
		if(attrDependencyList != null && attrDependencyList.size() != 0) 
		{
			this.setDependentPromptsForAttributes(attrDependencyList);
			getLogger2().debug("consumeRelObjects, setDependentPromptsForAttributes() has size:",Integer.toString(attrDependencyList.size()));
		}
		
		List<?> scriptList = roHolder.consumeObjects("Scripts");
		if (!scriptList.isEmpty()) {
			Iterator<?> iter = scriptList.iterator();
			while (iter.hasNext()) {
				// Scripts are keyed by action, so a later holder for the same action replaces an
				// earlier one.
				ScriptHolder holder = (ScriptHolder) iter.next();
				this.setScript(holder);
			}	
			getLogger2().debug("consumeRelObjects, set some scripts." );
		}
		
		List promptHelpList = roHolder.consumeObjects("PromptHelp");
		if ( !promptHelpList.isEmpty() ) {
			Iterator iter = promptHelpList.iterator();
			getLogger2().debug("consumeRelObjects, setPromptHelp() on");
			// With several help entries, the last one wins.
			while (iter.hasNext()) {
				PromptHelp ph = (PromptHelp) iter.next();
				this.setPromptHelp(ph);
				getLogger2().debug("consumeRelObjects, setting label to:", ph.toString());
			}
		}
		List uiConfigList = roHolder.consumeObjects("UIConfig");
		if ( !uiConfigList.isEmpty() ) {
			Iterator iter = uiConfigList.iterator();
			// With several UI configurations, the last one wins.
			while (iter.hasNext()) {
				UIConfigurationInterface tempUIConfig = (UIConfigurationInterface)iter.next();
				this.setUIConfiguration(tempUIConfig);
			}
			getLogger2().debug("consumeRelObjects, set ui config");
		}
	}
	@Override
	@SASScope
	public void consumeAttributes(AttributesProvider provider) {
		super.consumeAttributes(provider);
		// The id is taken only when none is set yet. A missing boolean attribute reads as false,
		// which matches the defaults passed when writing in writeDefinition.
		this.setPromptID(provider.consumeAttr("promptId"));
		this.setPromptGroupHidden(provider.consumeBooleanAttr(
				"hidden", false));
		this.setPromptGroupDisabled(provider.consumeBooleanAttr(
				"disabled", false));
		this.setTransparent(provider.consumeBooleanAttr("transparent", false));
		this.setIgnorePromptValuesWhenHidden(provider.consumeBooleanAttr(
				"ignorePromptValuesWhenHidden", false));
		this.setClearPromptValuesWhenHidden(provider.consumeBooleanAttr(
				"clearPromptValuesWhenHidden", false));
		PromptsReadingContext prContext = provider.getReadingContext();
		// The application context is taken from the reading options when present. Children are not
		// given it here.
		if ( null != prContext && null != prContext.getOptionsMap()) {
			Map<String,Object> map = prContext.getOptionsMap();
			if(map.containsKey("com.ralnoro.uiconfig.ApplicationContext")) {
				applicationContext = (ApplicationContext) map.get("com.ralnoro.uiconfig.ApplicationContext");
			}
		}
	}
	


	@Override
	@SASScope
	protected void writeDefinition(Element element,
			PromptsWritingContext writingContext) throws BackingStoreException {
		// Each boolean is written with a default of false, the same default consumeAttributes
		// reads with, so the two stay in step.
		super.writeDefinition(element, writingContext);
		XmlUtil.setAttr(element, "promptId", getPromptID());
		XmlUtil.setBooleanAttr(element, "hidden",
				this.isPromptGroupHidden(), false);
		XmlUtil.setBooleanAttr(element, "disabled",
				this.isPromptGroupDisabled(), false);
		XmlUtil.setBooleanAttr(element, "transparent",
				this.isTransparent(), false);
		XmlUtil.setBooleanAttr(element, 
				"clearPromptValuesWhenHidden",
				this.isClearPromptValuesWhenHidden(), false);
		XmlUtil.setBooleanAttr(element,"ignorePromptValuesWhenHidden",
				this.isIgnorePromptValuesWhenHidden(), false);
		
		
		writeDefinitionsAndGroups(element, writingContext);
		
		writeLayout(element, writingContext);
		
		if (!combinations.isEmpty()) {
			List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
			for ( PromptDefinitionCombination pdc : combinations ) {
				list.add(pdc);				
			}
			getLogger2().debug("Writing combinations.");
			writeRelatedObjects(list, element, writingContext,
					"Combinations");
		}
		List list = PersistHelper.getAllText(label, null);
		if ( !list.isEmpty() ) {
			getLogger2().debug("Writing labels.");
			writeRelatedObjects(list, element, writingContext,
					"Label");
		}
		list = PersistHelper.getAllText(description, null);
		if ( !list.isEmpty() ) {
			getLogger2().debug("Writing descriptions.");
			writeRelatedObjects(list, element, writingContext,
					"Description");
		}
		if (this.getDependentPromptsForAttributes() != null &&
				this.getDependentPromptsForAttributes().size() > 0) {
			List<PersistenceInterface> dependencyList = new ArrayList<PersistenceInterface>();
			dependencyList.addAll(this.getDependentPromptsForAttributes());
			writeRelatedObjects(dependencyList, element, writingContext,
					"AttributeDependencies");
		}
		if ( !scripts.isEmpty() ) {
			getLogger2().debug("writing script holders." );
			List<PersistenceInterface> scriptHolderList = new ArrayList<PersistenceInterface>();
			for ( ScriptHolder sh : this.scripts.values() ) {
				scriptHolderList.add(sh);
			}
			writeRelatedObjects(scriptHolderList, element, writingContext, "Scripts");
		}
		if (uiConfig != null) {
        	List<PersistenceInterface> uiConfigList = new ArrayList<PersistenceInterface>(1);
        	uiConfigList.add(this.uiConfig);
        	writeRelatedObjects(uiConfigList, element, writingContext, "UIConfig");
        }
        if ( _promptHelp != null) {
        	List<PersistenceInterface> promptHelpList = new ArrayList<PersistenceInterface>(1);
        	promptHelpList.add(_promptHelp);
        	writeRelatedObjects(promptHelpList, element, writingContext, "PromptHelp");
        }
	}

	@SASScope
	protected void writeDefinitionsAndGroups(Element element,
			PromptsWritingContext writingContext) throws BackingStoreException {
        if ( !promptDefinitionsAndSubgroups.isEmpty() ) {
            Map writingContextOptionsMap = writingContext.getOptionsMap();
            // Only the presence of the key matters; its value is never read, so even Boolean.FALSE
            // switches to writing references.
            boolean writeRefsNotDefinitions = false;
            if ( writingContextOptionsMap != null &&
                    writingContextOptionsMap.containsKey(PROMPT_GROUP_XML_WRITE_REFS_NOT_DEFINITIONS)) {
                writeRefsNotDefinitions = true;
            }
            if ( writeRefsNotDefinitions ) {
                getLogger2().debug("Writing subgroups and references for definitions.");
                writeRelatedObjects(getWritableReferencesForDefinitionsAndGroups(), element, writingContext, "DefinitionsAndSubgroups");
			}else {
				getLogger2().debug("Writing definitions and subgroups.");
				writeRelatedObjects(promptDefinitionsAndSubgroups, element, writingContext, "DefinitionsAndSubgroups");
			}
		}
	}
	
	
	protected void writeLayout(Element element,
			PromptsWritingContext writingContext) throws BackingStoreException {
        if ( layout != null  )
        {
			getLogger2().debug("Writing layout info");
			List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
			list.add(layout);
			writeRelatedObjects(list, element, writingContext,
					"Layout");			
        }
	}
	
	protected List getWritableLayoutInfo(boolean writeRefsNotDefinitions) {
		return new ArrayList();
	}	
	
	@SASScope
	protected List getWritableReferencesForDefinitionsAndGroups() {
		List outputList = new ArrayList(promptDefinitionsAndSubgroups.size());
		Iterator promptsAndGroupsIterator = promptDefinitionsAndSubgroups.iterator();
		while ( promptsAndGroupsIterator.hasNext() ) {
			Object o = promptsAndGroupsIterator.next();
			if ( o instanceof PromptDefinitionInterface ) {
				// Direct definitions are wrapped in references. Subgroups are passed through as
				// themselves.
				o = new PromptDefinitionReference((PromptDefinitionInterface)o, PromptDefinitionReference.NO_VALUE);
			}			
			outputList.add(o);
		}
		return outputList;
	}
	
    /**
	 * @return the resources referenced by the prompt definitions in this group
	 * (recursively), including those definitions that are of the given type
	 */
	@SASScope
	public List getReferencedResources(Class type, boolean recursive) {
		// The definition list is always gathered from all nested subgroups. The recursive flag is
		// only passed on to each definition. With a null type, no definition is added itself, but
		// its referenced resources still are.
		List retVal = new ArrayList();
		//get list of defs.
		List definitions = this.getPromptDefinitions(true);
		//call getReferencedResources( ) on list.
        for (Iterator iterator = definitions.iterator(); iterator.hasNext();) {
            PromptDefinitionInterface element = (PromptDefinitionInterface) iterator.next();
            if ( type != null && type.isAssignableFrom(element.getClass()) ) {
            		retVal.add(element);
            }   		
            retVal.addAll(element.getReferencedResources(type, recursive));
        }
        getLogger2().debug("getReferencedResources() From these prompt definitions:", Integer.toString(definitions.size()) );
        getLogger2().debug("we are returning list of size:", Integer.toString(retVal.size()));
		
		return retVal;
	}

	/**
	 * @see com.ralnoro.prompts.groups.PromptGroupInterface#containsSubgroup(com.ralnoro.prompts.groups.PromptGroupInterface, boolean)
	 */
	@Override
	public boolean containsSubgroup(PromptGroupInterface subGroupCandidate,
			boolean recursive) {
    	synchronized (promptDefinitionsAndSubgroups) {
    		if (promptDefinitionsAndSubgroups.contains(subGroupCandidate)) {
    			return true;
    		}
    		if ( recursive ) {
    			// recursively search in subgroups
    			int n = promptDefinitionsAndSubgroups.size();
    			for (int i = 0; i < n; i++) {
    				Object item = promptDefinitionsAndSubgroups.get(i);
    				if (item instanceof PromptGroupInterface) {
    					PromptGroupInterface group = (PromptGroupInterface)item;
    					boolean found = group.containsSubgroup(subGroupCandidate, recursive);
    					if ( found ) {
    						return true;
    					}
    				}
    			}
    		}
    		return false;
    	}		
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupInterface#getLocales()
	 */
	@SASScope
	public Collection getLocales() {
        return label.getLocales();
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.storage.editableproperties.MultiLocaleProperties#getLocalizableProperties(java.util.Locale)
	 */
	@SASScope
	public PropertyList getLocalizableProperties(Locale locale) {
        // The locale is required. Prompt and subgroup entries are keyed by their position within
        // the direct prompt list and the direct subgroup list, so the structure must be unchanged
        // between export and setLocalizableProperties for entries to land on the same objects.
        ValidateArg.notNull(locale, "locale");
        PropertyList propertyList = new PropertyList();
        
        getLogger2().debug("getLocalizableProperties, adding properties for", getPromptGroupLabel(locale));

        //add our label
        getLogger2().debug(" adding label, description for", locale.toString());
        propertyList.addProperty( "Label", getPromptGroupLabel(locale) );
        
        //add our description
        propertyList.addProperty( "Description", getPromptGroupDescription(locale) );
        
       //add version info
        propertyList.addComment("Do not translate the version.");
        propertyList.addProperty( "version", locPropVersion);
        
        //collect properties of the prompt definitions that are MultiLocale objects
        extractPromptsLocProps(this, locale, propertyList);
        
        //add properties of the direct subgroups
        List subs = getPromptSubgroups(false);
        // i counts positions in the direct-subgroup list only, not in the mixed list of
        // definitions and subgroups. For example, in [A, G1, B, G2], G2 is "PromptGroup" index 1.
        for (int i=0; i < subs.size(); i++ ) {
           PromptGroupInterface group = (PromptGroupInterface) subs.get(i);
	       if ( group instanceof MultiLocaleProperties ) {
	    	   propertyList.addComment("a subgroup");
	           propertyList.addProperty("PromptGroup",
	                   i,
	                   ((MultiLocaleProperties)group).getLocalizableProperties(locale));
	       }
        }
        	        
		return propertyList;
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.prompts.groups.PromptGroupInterface#setLocalizableProperties(java.util.Locale, com.ralnoro.storage.editableproperties.PropertyMap)
	 */
	@SASScope
	public void setLocalizableProperties(Locale locale, PropertyMap map) {
        ValidateArg.notNull(locale, "locale");

        // A null map is ignored.
        if ( map == null ) {
        	return;
        }
        
        getLogger2().debug("setLocalizableProperties on group labeled:", getPromptGroupLabel(locale));
       
        String version = map.getProperty("version");
        // The version must start with locPropVersion, so "2.0" and "2.0.1" are accepted. A map
        // without a version applies nothing and only logs an error.
        if ( null != version && version.startsWith(locPropVersion)) { //new version
            getLogger2().debug("setting label, description for", locale.toString());
            if ( map.containsProperty("Label") ) {
        	   setPromptGroupLabel(map.getProperty("Label"),locale);
            }
            if ( map.containsProperty("Description") ) {
        	   setPromptGroupDescription(map.getProperty("Description"),locale);
            }
        
           applyLocPropsToPrompts(this, locale, map);
        
           List subs = getPromptSubgroups(false);
           for ( int i=0; i<subs.size(); i++ ) {
        	  PromptGroupInterface group = (PromptGroupInterface)subs.get(i);
        	  if ( group instanceof MultiLocaleProperties ) {
        		  PropertyMap sub = map.getNestedProperties("PromptGroup", i);
        		  if ( null != sub ) {
        			  ((MultiLocaleProperties)group).setLocalizableProperties(locale, sub);
        		  }
        	  }
           }
		} else {
        	getLogger2().error( "Cannot set localizable properties if version < " + locPropVersion);
        }
	}
	public PropertyList getLocalizableProperties( ) {
		return getLocalizableProperties(Locale.getDefault());		
	}
	public void setLocalizableProperties( PropertyMap map ) {
		setLocalizableProperties(Locale.getDefault(), map);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.storage.editableproperties.MultiLocaleProperties#beginLocalization()
	 */
	@SASScope
	public void beginLocalization() {
		// nothing to do
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.storage.editableproperties.MultiLocaleProperties#endLocalization()
	 */
	@SASScope
	public void endLocalization() {
		// nothing to do
	}
	
	private void applyLocPropsToPrompts(PromptGroupInterface promptGroup, Locale locale, PropertyMap map) {
	       List promptsList = promptGroup.getPromptDefinitions(false);
	        for ( int i=0; i < promptsList.size(); i++ ) {
	           Object o = promptsList.get(i);
	           
	           if ( o instanceof  MultiLocaleProperties ) {
	        	   // The index is checked first so that prompts without an entry keep their
	        	   // current text.
	        	   if ( map.containsIndexedNestedProperty("PromptDefinition", i) ) {
	        		   MultiLocaleProperties prompt = (MultiLocaleProperties)o;
	        		   PropertyMap sub = map.getNestedProperties("PromptDefinition", i);
	        		   if ( null != sub ) {
	        			   prompt.setLocalizableProperties(locale, sub);
	        		   }
	        	   }
	           }
	        }		
	}
	private void extractPromptsLocProps(PromptGroupInterface group, Locale locale, PropertyList nestedList) {
	       List promptsList = group.getPromptDefinitions(false);
	        for ( int i=0; i < promptsList.size(); i++ ) {
	           Object o = promptsList.get(i);
	           
	           if ( o instanceof  MultiLocaleProperties ) {
	        	   
	        	   MultiLocaleProperties prompt = (MultiLocaleProperties)o;
	        	   String comment = "a prompt";
	        	   if ( o instanceof PromptDefinitionInterface ) {
	        		   PromptDefinitionInterface promptDef = (PromptDefinitionInterface)o;
	        		   String promptName = promptDef.getPromptName();
	        		   // The prompt name goes into the comment only when it is non-empty;
	        		   // otherwise the generic comment is used.
	        		   if ( null != promptName && promptName.length() > 0 ) {
	        			   comment = "Prompt " + promptName;
	        		   }
	        	   } 
	        	   nestedList.addComment(comment);
	               nestedList.addProperty("PromptDefinition",
	                      i,
	                      prompt.getLocalizableProperties(locale));   
	              
	           }
	        }		
	}

	
/**
 * A copy-on-write list, so iteration while reading or writing sees a snapshot even if combinations
 * change at the same time.
 */
private CopyOnWriteArrayList<PromptDefinitionCombination> combinations = new CopyOnWriteArrayList<PromptDefinitionCombination>();
private transient ApplicationContext applicationContext;

	public void setPromptGroupLayout(PromptGroupLayoutInterface layout) {
		this.layout = layout;		
	}
	
	public PromptGroupLayoutInterface getPromptGroupLayout() {
		return layout;
	}
	
	/**
	 * Adds a combination.
	 * @param promptDefinitionToCombine1 The <code>PromptDefinitionInterface</code>
	 * that this method gets called on.
	 * @param promptDefinitionToCombine2 The <code>PromptDefinitionInterface</code>
	 * to combine with the first <code>PromptDefinitionInterface</code>.
	 */
	public void addPromptDefinitionCombination(
			@NotNull PromptDefinitionInterface promptDefinitionToCombine1,
			@NotNull PromptDefinitionInterface promptDefinitionToCombine2) {
		ValidateArg.notNull(promptDefinitionToCombine1,
				"promptDefinitionToCombine1");
		ValidateArg.notNull(promptDefinitionToCombine2,
				"promptDefinitionToCombine2");

		combinations.add(new PromptDefinitionCombination(promptDefinitionToCombine1, promptDefinitionToCombine2));
		
	}

	/**
	 * Get the list of <code>PromptDefinitionInterface</code>s that are combined
	 * with this <code>PromptDefinitionInterface</code>.
	 * 
	 * @param promptDefinition the definition to find combinations for
	 * 
	 * @return <code>List</code> of <code>PromptDefinitionInterface</code>s
	 */
	public List<PromptDefinitionInterface> getPromptDefinitionCombinations(
			PromptDefinitionInterface promptDefinition) {
		ValidateArg.notNull(promptDefinition, "promptDefinition");
		List<PromptDefinitionInterface> combinationMatches = new ArrayList<PromptDefinitionInterface>();
		for (PromptDefinitionCombination possibleMatch : combinations) {
			if (possibleMatch.isCombinedWith(promptDefinition)) {
				PromptDefinitionInterface otherDefinition = possibleMatch
						.getOtherDefinition(promptDefinition);
				// Each partner definition is listed once, even if it appears in several
				// combinations.
				if ( ! combinationMatches.contains(otherDefinition) ) {
					combinationMatches.add(otherDefinition);
					 getLogger2().debug("getPromptDefinitionCombos found match of ", otherDefinition.getPromptName());
				}
			}
		}
		return combinationMatches;
		
	}

	/**
	 * Removes a combination.
	 * @param promptDefinitionToCombine1 The <code>PromptDefinitionInterface</code>
	 * that this method gets called on.
	 * @param promptDefinitionToCombine2 The <code>PromptDefinitionInterface</code>
	 * to combine with the first <code>PromptDefinitionInterface</code>
	 */
	public void removePromptDefinitionCombination(
			@NotNull PromptDefinitionInterface promptDefinitionToCombine1,
			@NotNull PromptDefinitionInterface promptDefinitionToCombine2) {
		ValidateArg.notNull(promptDefinitionToCombine1,
				"promptDefinitionToCombine1");
		ValidateArg.notNull(promptDefinitionToCombine2,
				"promptDefinitionToCombine2");

		// Removes a stored combination equal to one built from the same two definitions.
		combinations.remove(new PromptDefinitionCombination(promptDefinitionToCombine1, promptDefinitionToCombine2));
		
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.util.AttributeConfigurationInterface#configureAttributes(java.util.Map, java.util.Map)
	 */
	@SuppressWarnings("unchecked")
	public void configureAttributes(Map<String, ?> options, Map<String, ?> context) {
		Locale locale = PromptConfigurationFactory.getLocaleOption(context);
		// "localizations" may hold, under "label" or "description", either a map from XML locale
		// strings to text, where each entry sets one locale, or a LocalizableString that replaces
		// all locales at once.
		if (options.containsKey("localizations")) {
			Map<String, Object> localizations = (Map<String, Object>) options.get("localizations");
			if (localizations != null) {
				Set<Map.Entry<String, Object>> entries = localizations.entrySet();
				Iterator iterator = entries.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
					if( entry.getKey() != null ) {
						if("label".equals(entry.getKey())) {
							Object value = entry.getValue();
							if(value instanceof Map) {
								Set<Map.Entry<String, String>> valueEntries = ((Map)value).entrySet();
								Iterator valueIterator = valueEntries.iterator();
								while(valueIterator.hasNext()) {
									Map.Entry<String, String> valueEntry = (Map.Entry) valueIterator.next();
									Locale valueLocale = XmlUtil.xmlToLocale(valueEntry.getKey());
									setPromptGroupLabel(valueEntry.getValue(), valueLocale);
								}
							} else if(value instanceof LocalizableString) {
								setPromptGroupLabels((LocalizableString) value);
							}
						} else if("description".equals(entry.getKey())) {
							Object value = entry.getValue();
							if(value instanceof Map) {
								Set<Map.Entry<String, String>> valueEntries = ((Map)value).entrySet();
								Iterator valueIterator = valueEntries.iterator();
								while(valueIterator.hasNext()) {
									Map.Entry<String, String> valueEntry = (Map.Entry) valueIterator.next();
									Locale valueLocale = XmlUtil.xmlToLocale(valueEntry.getKey());
									setPromptGroupDescription(valueEntry.getValue(), valueLocale);
								}
							} else if(value instanceof LocalizableString) {
								setPromptGroupDescriptions((LocalizableString) value);
							}
						}
					}
				}
			}
		}
		if(options.containsKey("promptId")) {
			this.setPromptID(PromptConfigurationFactory.getStringOption("promptId", options, context));
		}
		if(options.containsKey("hidden")) {
			this.setPromptGroupHidden(PromptConfigurationFactory.getBoolOption("hidden", options, context));
		}
		if(options.containsKey("disabled")) {
			this.setPromptGroupDisabled(PromptConfigurationFactory.getBoolOption("disabled", options, context));
		}
		if(options.containsKey("transparent")) {
			this.setTransparent(PromptConfigurationFactory.getBoolOption("transparent", options, context));
		}
		if(options.containsKey("clearPromptValuesWhenHidden")) {
			this.setClearPromptValuesWhenHidden(PromptConfigurationFactory.getBoolOption("clearPromptValuesWhenHidden", options, context));
		}
		if(options.containsKey("ignorePromptValuesWhenHidden")) {
			this.setIgnorePromptValuesWhenHidden(PromptConfigurationFactory.getBoolOption("ignorePromptValuesWhenHidden", options, context));
		}
		// This runs after the localizations, so a plain "label" option overwrites the text for the
		// context locale.
		if(options.containsKey("label")) {
			this.setPromptGroupLabel(PromptConfigurationFactory.getStringOption("label", options, context), locale);
		}
		if(options.containsKey("description")) {
			this.setPromptGroupDescription(PromptConfigurationFactory.getStringOption("description", options, context), locale);
		}
		// The UI configuration is always reset. It becomes null when the option is absent or is
		// neither a String nor a UIConfigurationInterface.
		if(options.containsKey("UIConfig")) {
			Object uiConfig = options.get("UIConfig");
			if(uiConfig instanceof String) {
				String config = (String) uiConfig;
				this.setUIConfiguration(UIConfigurationFactory.newUIConfiguration(config));
			} else if(uiConfig instanceof UIConfigurationInterface) {
				this.setUIConfiguration((UIConfigurationInterface) uiConfig);
			} else {
				this.setUIConfiguration(null);
			}
		} else {
			this.setUIConfiguration(null);
		}
		// Scripts are added to, or replace by action, the ones already held. Existing scripts are
		// never cleared here.
		if(options.containsKey("scripts")) {
			Object scripts = options.get("scripts");
			if(scripts instanceof Collection) {
				Collection scriptCollection = (Collection) scripts;
				Iterator iterator = scriptCollection.iterator();
				while(iterator.hasNext()) {
					Object script = iterator.next();
					if(script instanceof ScriptHolder) {
						this.setScript((ScriptHolder) script);
					}
				}
			}
		}
		if(options.containsKey("PromptHelp")) {
			Object promptHelp = options.get("PromptHelp");
			// Any value that is not a PromptHelp fails the cast with ClassCastException. A null
			// value removes the help.
			this.setPromptHelp((PromptHelp)promptHelp);
		}
		if(options.containsKey("attributeDependencies")) {
			Object deps = options.get("attributeDependencies");
			// An empty collection leaves the current dependencies unchanged. Entries that are not
			// AttributeDependencyInterface are dropped.
			if(deps instanceof Collection && !((Collection) deps).isEmpty()) {
				Collection depsCollection = (Collection) deps;
				ArrayList<AttributeDependencyInterface> newAttDeps = new ArrayList<AttributeDependencyInterface>();
				Iterator iterator = depsCollection.iterator();
				while(iterator.hasNext()) {
					Object attDep = iterator.next();
					if(attDep instanceof AttributeDependencyInterface) {
						newAttDeps.add((AttributeDependencyInterface) attDep);
					}
				}
				this.setDependentPromptsForAttributes(newAttDeps);
			}
		}
	}

	/**
	 * Supplies a copy of the list of dependencies that exist between attribute values
	 * and prompt values.
	 * 
	 * @return <code>List</code> of <code>AttributeDependencyInterface</code>s,
	 * empty if there are no dependencies for a group
	 */
	public List<AttributeDependencyInterface> getDependentPromptsForAttributes() {
		// An unset field gives an immutable empty list. Otherwise the caller gets a copy, so
		// changes to the result do not affect this group.
		if(attributeDependencies == null) {
			return Collections.<AttributeDependencyInterface>emptyList();
		}
		return new CopyOnWriteArrayList<AttributeDependencyInterface>(attributeDependencies);
	}

	/**
	 * Takes a list of <code>AttributeDependencyInterface</code>s.  Setting <code>null</code>
	 * as the list signals to remove all attribute dependencies for the given implementing class.
	 * 
	 * @param dependencies <code>List</code> of <code>AttributeDependencyInterface</code>s
	 */
	public void setDependentPromptsForAttributes(List<AttributeDependencyInterface> dependencies) {
		// The list is stored as given, not copied, so later changes by the caller show through.
		this.attributeDependencies = dependencies;
	}
	
	public boolean isTransparent() {
		return transparent;
	}
	
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}
	
	@Override
	public UIConfigurationInterface getUIConfiguration() {
		return uiConfig;
	}

	@Override
	public void setUIConfiguration(UIConfigurationInterface uiConfig) {
		this.uiConfig = uiConfig;
	}
	
	@Override
	public ScriptHolder getScript(PromptAction promptAction) {
		ValidateArg.notNull(promptAction, "promptAction");
		return scripts.get(promptAction);
	}
	@Override
	public void setScript(ScriptHolder scriptHolder) {
	    // The action and the type must both be non-null. A holder for an action that is already
	    // present replaces the existing one.
	    ValidateArg.notNull(scriptHolder, "scriptHolder");
	    ValidateArg.notNull(scriptHolder.getAction(), "scriptHolder.getAction()");
	    ValidateArg.notNull(scriptHolder.getType(), "scriptHolder.getType()");
		scripts.put(scriptHolder.getAction(), scriptHolder);		
	}
	@Override
	public void removeScript(PromptAction promptAction) {
		scripts.remove(promptAction);
		
	}
	@Override
	public Collection<ScriptHolder> getScripts() {
		// This is a read-only view over the live map values, so it reflects scripts added or
		// removed later.
		return Collections.unmodifiableCollection(scripts.values());
	}
	
	 
    /**
     * @return A list of <code>AttributeDescriptor</code>s for this object.
     */
	@SuppressWarnings("unchecked")
    public List getAttributeDescriptors(Locale myLocale) {
		// A null locale falls back to the JVM default locale.
		Locale locale;
		if(myLocale != null) {
			locale = myLocale;
		} else {
			locale = Locale.getDefault();
		}
    	List attributeList = new ArrayList();
    	AttributeGroup general = new AttributeGroup("General");
        AttributeGroup hiddenGroup = new AttributeGroup("Hidden");
        // Attributes in this group are carried along with the others but marked not visible.
        hiddenGroup.setVisible(false);
        general.getAttributes().add(new AttributeDescriptor("Label"
                .toLowerCase(), "Label".toLowerCase(),
                    "String", getPromptGroupLabel(locale), null, true, true));
        general.getAttributes().add(new AttributeDescriptor("Description"
                .toLowerCase(), "Description"
                .toLowerCase(), "String", getPromptGroupDescription(locale),
                    null, true, true));

        general.getAttributes().add(new AttributeDescriptor("hidden", "hidden",
                    "boolean", Boolean.valueOf(isPromptGroupHidden()),
                    Boolean.valueOf(false), true, true));
        general.getAttributes().add(new AttributeDescriptor("disabled", "disabled",
                "boolean", Boolean.valueOf(isPromptGroupDisabled()),
                Boolean.valueOf(false), true, true));
        general.getAttributes().add(new AttributeDescriptor("transparent", "transparent",
                "boolean", Boolean.valueOf(isTransparent()),
                Boolean.valueOf(false), true, true));
        
        //UIConfig additions
        UIConfigurationInterface config = this.getUIConfiguration();
        if(config != null) {
        	// A UIConfig descriptor is emitted only for these two configuration types, tested in
        	// this order. Any other configuration produces no descriptor.
        	if(config instanceof TitledGroupUIConfiguration) {
        		hiddenGroup.getAttributes().add(new AttributeDescriptor("UIConfig", "UIConfig",
        				"String", "TitledGroupUIConfiguration", null, false, false));
        	} else if(config instanceof CollapsibleGroupUIConfiguration) {
        		hiddenGroup.getAttributes().add(new AttributeDescriptor("UIConfig", "UIConfig",
        				"String", "CollapsibleGroupUIConfiguration", null, false, false));
        	}
        }
        hiddenGroup.getAttributes().add(new AttributeDescriptor("promptId", "promptId",
                "String", getPromptID(), null, false, false));

        attributeList.add(general);
        attributeList.add(hiddenGroup);
        return attributeList;
    }
	/**
	 * The id is created lazily under the object lock. Once it has been read, setPromptID can no
	 * longer change it unless the reset sentinel is passed first.
	 */
	public synchronized String getPromptID() {
		if ( promptID == null ) {
			// A new id is requested for the "PromptGroup" kind.
			promptID = PromptIdentifierFactory.getPromptIdentifier("PromptGroup");
		}
		return promptID;
	}
	public synchronized void setPromptID(String promptID) {
		// This sentinel clears the id, so the next getPromptID call generates a fresh one. Any
		// other value is stored only while no id is set. The first id wins and later calls are
		// ignored, and passing null leaves the id unset.
		if ( "_SAS_PROMPT_ID_RESET".equals(promptID) ) {
			// reset id
			this.promptID = null;
		} else {
			if ( this.promptID == null ) {
				this.promptID = promptID;
			}
		}		
	}

    /**
     * The first matching feature sets the base level, checked from newest to oldest: options on a
     * BaseUIConfiguration give "2.2", help gives "2.1", scripts, combinations, attribute
     * dependencies, disabled or either hidden-value option give "2.0", and transparency, a layout
     * or any UI configuration give "1.1". Otherwise the inherited value is kept. Because && binds
     * tighter than ||, a TransparentGroup does not reach "1.1" through transparency alone, but it
     * still does through a layout or a UI configuration.
     */
    @Override
    public String getVersion() {
        String tempVersion = super.getVersion();
        if(getUIConfiguration() instanceof BaseUIConfiguration && !((BaseUIConfiguration)getUIConfiguration()).getOptions().isEmpty()) {
            tempVersion = "2.2";
        } else if ( null !=  getPromptHelp() ) {
        	tempVersion = "2.1";
        } else if ( !getScripts().isEmpty() || !combinations.isEmpty() || !getDependentPromptsForAttributes().isEmpty() ||
                isPromptGroupDisabled() || isClearPromptValuesWhenHidden() || isIgnorePromptValuesWhenHidden() ) {
        	tempVersion = "2.0";
        } else if ( isTransparent() && !(this instanceof TransparentGroup) ||
        		null !=  getPromptGroupLayout() || null !=  getUIConfiguration() ) {
            tempVersion = "1.1";
        }
        try {
        	UsageVersion tempUV = UsageVersion.parseVersion(tempVersion);
        	UsageVersion maxUV = getMaxVersion();
        	// The result can only be raised by the children, never lowered. For example, a
        	// transparent group whose base is "1.1" but which holds a prompt reporting "2.1" ends
        	// up at "2.1".
        	if ( maxUV.compareTo(tempUV) > 0 ) {
        		tempVersion = maxUV.toString();
        	}
        } catch (ParseException e) {
        	getLogger2().error(e.getMessage(),e);
		} 
        getLogger2().debug("version is", tempVersion);
        return tempVersion;
    }
    
	/**
	 * Starts at the oldest known version and takes the highest version among the direct prompts
	 * and the direct subgroups. A subgroup's getVersion repeats this for its own children, so the
	 * whole tree is covered. Only SharedPromptGroup and PromptGroup subgroups are counted; other
	 * group types add nothing. A prompt version that cannot be parsed throws ParseException to the
	 * caller.
	 */
	protected final UsageVersion getMaxVersion() throws ParseException {
		UsageVersion max = PromptContentHandler.oldestVersion;
		getLogger2().debug("getMaxVersion() starts at:", max.toString());
		
		// check prompts
		List<PromptDefinitionInterface> promptList = getPromptDefinitions(false);
		for (PromptDefinitionInterface prompt : promptList ) {
			String version = prompt.getVersion();
			UsageVersion promptUV = UsageVersion.parseVersion(version);
			if ( promptUV.compareTo(max) > 0 ) {
				max = promptUV;
			}
		}
		getLogger2().debug("getMaxVersion() after prompts is:", max.toString());
		
		// check sub groups
		List<PromptGroupInterface> groupList = getPromptSubgroups(false );
		for ( PromptGroupInterface group : groupList ) {
			getLogger2().debug("getMaxVersion() recursing on groups.");
			UsageVersion groupUV = null;
			if ( group instanceof SharedPromptGroup || group instanceof PromptGroup ) {
				groupUV = UsageVersion.parseVersion(group.getVersion());
			}
			if ( null != groupUV && groupUV.compareTo(max) > 0 ) {
				max = groupUV;
			}
		}
		
		getLogger2().debug("getMaxVersion() after groups is:", max.toString());
		return max;
	}

	public final ApplicationContext getApplicationContext() {
		return applicationContext;
	}
	
	public final void setApplicationContext(ApplicationContext applicationContext) {
		// The context is passed to direct children only. Child groups pass it on further down
		// themselves. The field is transient, so it must be set again after deserialization.
		this.applicationContext = applicationContext;
		getLogger2().debug("setApplicationContext on", getPromptGroupLabel(Locale.getDefault()));
		//pass the context on to the direct definitions and subgroups
		for ( PromptDefinitionInterface prompt : getPromptDefinitions(false)) {
			if ( prompt instanceof ContextEnabledObject ) {
				((ContextEnabledObject)prompt).setApplicationContext(applicationContext);
			}
		}
		for (PromptGroupInterface group : getPromptSubgroups(false)) {
			if ( group instanceof ContextEnabledObject ) {
				((ContextEnabledObject)group).setApplicationContext(applicationContext);
			}
		}
	}
	/**
	 * Properties for all definitions in the tree are collected flat, keyed by each prompt's id,
	 * and nested under this group's id. Reading either id may generate one. Nothing is added when
	 * no prompt supplies properties.
	 */
	public final PropertyList getSubstitutionProperties() throws UnexpectedSubstitutionException {
		PropertyList propList = new PropertyList();
		//loop through definitions and collect properties from any SubstitutionProperties.
		List<PromptDefinitionInterface> list = getPromptDefinitions(true);
		if ( !list.isEmpty() ) {
			PropertyList propList4Prompts = new PropertyList();
			for (  PromptDefinitionInterface prompt : list ) {
				if ( prompt instanceof SubstitutionProperties ) {
					 getLogger2().debug("getSubstitutionProperties(), adding properties from a prompt named ",prompt.getPromptName()); 
					PropertyList nestedList = ((SubstitutionProperties)prompt).getSubstitutionProperties();
					propList4Prompts.addProperty(prompt.getPromptID(), nestedList);
					
				}
			}
			if ( !propList4Prompts.isEmpty() ) {
				propList.addComment("Properties for prompts held by this prompt group.");
				propList.addProperty(this.getPromptID(), propList4Prompts);
			}
		}	
		return propList;
	}
	public final void setSubstitutionProperties(@NotNull PropertyMap map) throws UnexpectedSubstitutionException {
		ValidateArg.notNull(map, "map" );
		
        List<PromptDefinitionInterface> list = getPromptDefinitions(true);
        // Lookups use the same ids as getSubstitutionProperties, so the ids must match the ones
        // present at export. Prompts without an entry are left unchanged.
        if ( map.containsNestedProperty(this.getPromptID()) ) {
        	PropertyMap ourMap = map.getNestedProperties(this.getPromptID());
            for ( PromptDefinitionInterface prompt : list ) {
               if ( prompt instanceof SubstitutionProperties ) {
            	   if ( ourMap.containsNestedProperty(prompt.getPromptID())) {
            		   getLogger2().debug("setSubstitutionProperties, setting properties on prompt named", prompt.getPromptName());
            		   ((SubstitutionProperties)prompt).setSubstitutionProperties(ourMap.getNestedProperties(prompt.getPromptID()));
            	   }
               }
            }
        }
	}
}
