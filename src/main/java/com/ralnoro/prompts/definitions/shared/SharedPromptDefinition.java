/*
 * Wraps a prompt definition held elsewhere so it can be reused. A location string identifies the
 * target, and most queries and setters are forwarded to an internal definition made available
 * through the subclass init() hook. Only the name, prompt ID, label and description are held
 * locally, and the name, label and description getters fall back to the internal definition while
 * their local field is null. XML reading runs consumeAttributes and then consumeRelatedObjects.
 * The first loads the internal definition from metadata by location, unless the writeExternal
 * option is present, in which case the second takes the embedded copy that writeDefinition wrote
 * under that option. The application context from the reading options is passed on to the internal
 * definition, and the internal attribute descriptors are made read-only except for the four
 * locally held attributes.
 */
package com.ralnoro.prompts.definitions.shared;

import com.ralnoro.DeepCloneSupport;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.prompts.AttributeDependencyInterface;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.HintPlacement;
import com.ralnoro.prompts.LabelPlacement;
import com.ralnoro.prompts.PromptConfigurationFactory;
import com.ralnoro.prompts.PromptHelp;
import com.ralnoro.prompts.PromptIdentifierFactory;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.SharedPromptFactory;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionV2Interface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionV3Interface;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionV2Interface;
import com.ralnoro.prompts.definitions.PromptDefinitionV3Interface;
import com.ralnoro.prompts.script.PromptAction;
import com.ralnoro.prompts.script.ScriptHolder;
import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.uiconfig.ContextEnabledObject;
import com.ralnoro.uiconfig.UIConfigurationInterface;
import com.ralnoro.util.AttributeConfigurationInterface;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.AttributeGroup;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.UserInfoInterface;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizedText;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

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

/**
 * A definition object representing a reusable prompt.
 * 
 * <p>
 * Most of the prompt's behaviour is delegated to an internal prompt definition that is
 * located through the shared prompt location. The name, label, description and prompt id
 * can be overridden locally.
 */
@SASScope
public abstract class SharedPromptDefinition extends AbstractPersistence implements
        MutableSharedPromptDefinitionV3Interface, MutablePromptDefinitionInterface, MultiLocaleProperties,
        AttributeConfigurationInterface, ContextEnabledObject {

    /**
     * Related-object tag under which writeDefinition embeds the internal definition and
     * consumeRelatedObjects reads it back.
     */
    private static final String InternalPromptDefinition = "InternalPromptDefinition";

    /**
     * Delegate for all non-overridden behaviour, assigned by the factory overload of
     * setSharedPromptLocation, by metadata lookup in consumeAttributes, or by the embedded copy in
     * consumeRelatedObjects; clone() shares this reference rather than copying it.
     */
    protected PromptDefinitionV2Interface internalPromptDefinition;

    private static final long serialVersionUID = -7158642408721029176L;

    /**
     * Null until set; holds the value returned by PersistHelper.parseSBIPUrl, not the raw
     * argument.
     */
    private String sharedPromptLocation;

    /**
     * Message from the last failed metadata load, reported first by validateDefinition; a
     * successful load through either path clears it.
     */
    private String errorMessage;

    /**
     * Null until set or first read; once non-null, setPromptID ignores new values except the reset
     * marker.
     */
    private String promptID;

    /**
     * Local name override; null means getPromptName asks the internal definition.
     */
    private String name;

    /**
     * Local label override; once created it answers for every locale, so the internal labels are
     * no longer consulted.
     */
    private LocalizableString label;

    /**
     * Local description override, with the same all-locales rule as the label.
     */
    private LocalizableString description;

    /**
     * Prefix passed with message keys to the resource bundle lookup, as in the missing-definition
     * warning.
     */
    public static final String RB_KEY = "SharedPromptDefinition.";

    /**
     * Leaves every field null, so a location or internal definition has to be supplied before any
     * delegating method is called.
     */
    public SharedPromptDefinition() {
        super();
    }

    /**
     * Stores the location and loads the matching internal definition at once through the factory.
     */
    public SharedPromptDefinition(String sharedPromptLocation, SharedPromptFactory factory)
            throws BackingStoreException {
        super();
        setSharedPromptLocation(sharedPromptLocation, factory);
    }

    /**
     * Sets only the local name; the internal definition still comes from init() or later loading.
     */
    public SharedPromptDefinition(String promptName) {
        super();
        setPromptName(promptName);
    }

    /**
     * Lazily initializes the internal definition and returns it.
     */
    private MutablePromptDefinitionV2Interface getInternalDefinition() {
        // init() runs before every delegated call, and callers use the result directly, so init()
        // must leave a non-null definition that also implements the mutable V2 interface, or the
        // cast throws ClassCastException.
        init();
        return (MutablePromptDefinitionV2Interface) internalPromptDefinition;
    }

    /**
     * Returns the fully qualified URI to this shared prompt definition.
     * 
     * @return The fully qualified URI to the Reusable Prompt or null if not set.
     */
    public String getSharedPromptLocation() {
        return sharedPromptLocation;
    }

    /**
     * This method is called lazily to initialize the internal definition
     */
    protected abstract void init();


    /**
     * Sets the location of the underlying prompt definition that is stored in the BI repository.
     * 
     * It is the responsibility of the caller to make certain each time the shared prompt location
     * is changed, to retrieve and set a matching prompt definition
     * 
     * @param sharedPromptLocation is the location that the underlying prompt definition is stored
     *            in
     */
    public void setSharedPromptLocation(String sharedPromptLocation) {
        // Fails on null before anything is stored, leaving the previous location in place.
        ValidateArg.notNull(sharedPromptLocation, "sharedPromptLocation");
        // consumeAttributes also passes through here the attribute that writeDefinition wrote with
        // its URL:: prefix, so the parser sees both prefixed and plain forms.
        this.sharedPromptLocation = PersistHelper.parseSBIPUrl(sharedPromptLocation);
        this.getLogger2().debug("setSharedPromptLocation()", sharedPromptLocation);
    }

    public void setSharedPromptLocation(String sharedPromptLocation, SharedPromptFactory factory)
            throws BackingStoreException {
        // Checked before the location changes, so a null factory leaves this object untouched.
        ValidateArg.notNull(factory, "factory");
        setSharedPromptLocation(sharedPromptLocation);
        // The factory gets the raw argument, not the parsed location; if it throws, the new
        // location is already stored while the internal definition and error message keep their
        // old values.
        internalPromptDefinition =
                (PromptDefinitionV2Interface) factory.getDefinitionFromFolder(sharedPromptLocation);
        // Only reached after a successful lookup, so an earlier load error stops being reported by
        // validateDefinition.
        this.errorMessage = null;
    }

    /**
     * Returns the prompt name for this shared prompt. If not set, returns the prompt name of the
     * underlying prompt definition.
     * 
     * @return prompt name
     */
    public String getPromptName() {
        // Returns the internal name only while no local override exists; setting null restores
        // delegation.
        if (name == null) {
            return getInternalDefinition().getPromptName();
        }
        return name;
    }

    public void setPromptName(String name) {
        this.name = name;
    }

    public String getPromptLabel(Locale locale) {
        if (label == null) {
            // No local label at all, so the internal definition answers for this locale.
            return getInternalDefinition().getPromptLabel(locale);
        }
        // With a local label present, the text for any locale comes from it; for example, after
        // setPromptLabel("Région", FRENCH), an ENGLISH request also resolves here and never
        // reaches the internal label.
        return PromptUtil.getDelegatedText(label, locale, getApplicationContext());
    }

    public void setPromptLabel(String label, Locale locale) {
        if (this.label == null) {
            // The first call for any locale creates the override, which switches getPromptLabel
            // and getPromptLabels away from the internal definition for every locale.
            this.label = new LocalizableString();
        }
        this.label.setText(label, locale);
    }

    public LocalizableString getPromptLabels() {
        if (label == null) {
            // Returns the internal definition's own object, so changes to it alter the shared
            // definition, not this wrapper.
            return getInternalDefinition().getPromptLabels();
        }
        return label;
    }

    public void setPromptLabels(LocalizableString labels) {
        // Passing null removes the override and restores delegation to the internal labels.
        label = labels;
    }

    public String getPromptDescription(Locale locale) {
        // Same fallback rule as the label: delegation happens only while no description override
        // exists.
        if (description == null) {
            return getInternalDefinition().getPromptDescription(locale);
        }
        return PromptUtil.getDelegatedText(description, locale, getApplicationContext());
    }

    public void setPromptDescription(String description, Locale locale) {
        // As with labels, one locale's description makes the override answer for every locale.
        if (this.description == null) {
            this.description = new LocalizableString();
        }
        this.description.setText(description, locale);
    }

    public LocalizableString getPromptDescriptions() {
        // Returns the internal definition's own object when there is no override.
        if (description == null) {
            return getInternalDefinition().getPromptDescriptions();
        }
        return description;
    }

    public void setPromptDescriptions(LocalizableString descriptions) {
        // Passing null restores delegation to the internal descriptions.
        this.description = descriptions;
    }

    /**
     * {@inheritDoc}
     */
    public PromptHelp getPromptHelp() {
        // Help exists only on V3 definitions, and for others null is returned; init() runs again
        // for the second lookup.
        if (getInternalDefinition() instanceof MutablePromptDefinitionV3Interface) {
            return ((MutablePromptDefinitionV3Interface) getInternalDefinition()).getPromptHelp();
        }
        return null;
    }

    @Deprecated
    public Object clone(DeepCloneSupport support, boolean deeplyCloneAllNestedObjects)
            throws CloneNotSupportedException {
        SharedPromptDefinition clone = (SharedPromptDefinition) super.clone();
        // With a shallow clone, label, description and the internal definition stay shared with
        // the original.
        if (deeplyCloneAllNestedObjects == false) {
            // Shallow clone don't need to clone the members
            return clone;
        } else {
            if (support == null) {
                // A fresh support object gives a private object cache for this call.
                support = new DeepCloneSupport();
            }
            // Add this clone to the cache of objects. Allows multiple references to resolve to the same instance
            support.register(this, clone);
            // For each member of this object, invoke clone and assign it to the clone's field.
            if (clone.label != null) {
                // Deep clone: the label is copied through the support cache, so references to the
                // same label elsewhere in the graph resolve to one copy.
                clone.label = (LocalizableString) support.clone(label, deeplyCloneAllNestedObjects);
            }
            if (clone.description != null) {
                clone.description = (LocalizableString) support.clone(description, deeplyCloneAllNestedObjects);
            }
            if (clone.internalPromptDefinition != null) {
                // Unlike clone(), the deep variant gives the copy its own internal definition.
                clone.internalPromptDefinition =
                        (PromptDefinition) support.clone(internalPromptDefinition, deeplyCloneAllNestedObjects);
            }
            // Return the clone
            return clone;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void consumeAttributes(AttributesProvider provider) {
        // Base attributes are consumed first; the shared-prompt attributes follow.
        super.consumeAttributes(provider);
        setPromptName(provider.consumeAttr("name"));
        if (name != null) {
            this.getLogger2().debug("running consumeAttributes for ", name);
        } else {
            this.getLogger2().debug("running consumeAttributes");
        }
        // Goes through the write-once setter, so an ID already present on this instance is kept.
        setPromptID(provider.consumeAttr("promptId"));

        // Consume the optional SBIPURL: it is not written when no location is set.
        String location = provider.consumeAttr("sharedPromptLocation");
        if (null != location) {
            // The location must be stored before the lookup below, which keys on it.
            setSharedPromptLocation(location);
        }

        // Metadata lookup happens only when a location is known, the reader and its options map
        // exist, and writeExternal is absent; with writeExternal the embedded copy is picked up
        // later in consumeRelatedObjects.
        if (null != getSharedPromptLocation()) {
            getLogger2().debug("Retrieving internal definition from:", getSharedPromptLocation());

            PromptsReadingContext reader = provider.getReadingContext();
            if (null != reader) {
                Map<String, Object> optionsMap = reader.getOptionsMap();
                if (null != optionsMap) {
                    if (!optionsMap.containsKey("writeExternal")) {
                        getLogger2().debug("Retrieving internal definition from:", getSharedPromptLocation());
                        try {
                            // Type tag "Prompt" selects prompt definitions in the metadata lookup;
                            // a success also clears any earlier error.
                            internalPromptDefinition =
                                    (PromptDefinitionV2Interface) reader.getObjectFromMetadata("Prompt",
                                            getSharedPromptLocation());
                            this.errorMessage = null;
                        } catch (BackingStoreException e) {
                            // On failure the reader records this object as having a missing
                            // resource, and the message is kept for validateDefinition; the
                            // internal definition keeps whatever value it had.
                            this.getLogger2().error(e.getMessage());
                            reader.addMissingResource(this, getSharedPromptLocation());
                            this.errorMessage = e.getMessage();
                        }

                        // If the internal prompt definition is null, then log a warning.
                        if (null == this.internalPromptDefinition) {
                            // A null result without an exception leaves the internal definition
                            // unset, so consumeRelatedObjects may still fill it from an embedded
                            // copy.
                            this.getLogger2().warn(RB.getStringResource(RB_KEY, "warn.noDefinition.log"));
                        } else {
                            this.getLogger2().debug("Retrieved internal prompt definition from metadata");
                            // Type check by element-name suffix: for example, a wrapper element
                            // named XTextDefinition accepts an internal TextDefinition but reports
                            // a NumberDefinition as a missing resource; the mismatched definition
                            // stays assigned.
                            if (!(this.getDefinitionElementName().endsWith(this.internalPromptDefinition
                                    .getDefinitionElementName()))) {
                                reader.addMissingResource(this, getSharedPromptLocation());
                                this.getLogger2().debug("consumeAttributes() missing resource as internal def is wrong type:",
                                        this.internalPromptDefinition.getDefinitionElementName());
                            }
                        }
                    }
                }
            }
        }

        // Runs after the internal definition may have been loaded, so setApplicationContext can
        // forward the context to it.
        PromptsReadingContext prContext = provider.getReadingContext();
        if (null != prContext && null != prContext.getOptionsMap()) {
            Map<String, Object> map = prContext.getOptionsMap();
            if (map.containsKey("com.ralnoro.uiconfig.ApplicationContext")) {
                this
                        .setApplicationContext((ApplicationContext) map
                                .get("com.ralnoro.uiconfig.ApplicationContext"));
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException {
        // Base related objects are consumed before labels, descriptions and the embedded
        // definition.
        super.consumeRelatedObjects(roHolder);
        // add the information for the promptLabel information
        List labelObjects = roHolder.consumeObjects("Label");
        // Each LocalizedText is merged by locale into the label override, adding to any locales it
        // already holds.
        if (!labelObjects.isEmpty()) {
            Iterator iter = labelObjects.iterator();
            // The for-initializer logs once before the loop begins.
            for (this.getLogger2().debug("consumeRelObjects, setPromptLabel() on", name); iter
                    .hasNext();) {
                LocalizedText text = (LocalizedText) iter.next();
                setPromptLabel(text.getText(), text.getLocale());
                this.getLogger2().debug("consumeRelObjects, setting label to:", text.getText());
            }
        }

        List descriptionObjects = roHolder.consumeObjects("Description");
        // Descriptions are merged by locale in the same way as labels.
        if (!descriptionObjects.isEmpty()) {
            Iterator iter = descriptionObjects.iterator();
            for (this.getLogger2().debug("consumeRelObjects, setPromptDescrp() on", name); iter
                    .hasNext();) {
                LocalizedText text = (LocalizedText) iter.next();
                setPromptDescription(text.getText(), text.getLocale());
                this.getLogger2().debug("consumeRelObjects, setting descrip to:", text.getText());
            }
        }

        // Only retrieve the internal definition if we were unable to fetch it while serializing the
        // attributes.
        if (null == internalPromptDefinition) {
            // Only the first embedded object is used; any further entries under the tag are
            // ignored.
            List internalObjects = roHolder.consumeObjects(InternalPromptDefinition);
            if (!internalObjects.isEmpty()) {
                PromptDefinitionV2Interface prompt =
                        (PromptDefinitionV2Interface) internalObjects.get(0);
                if (null != prompt) {
                    // The embedded definition is taken as is, without the element-name type check
                    // applied to metadata loads.
                    internalPromptDefinition = prompt;
                    this.getLogger2().debug("read the internalPrompt from XML due to readExternal() call.");
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void writeDefinition(Element element, PromptsWritingContext writingContext)
            throws BackingStoreException {
        // Base definition data is written first so the shared-prompt attributes extend it.
        super.writeDefinition(element, writingContext);

        this.getLogger2().debug("Writing to DOM for shared definition:", name);

        // Writes the raw field, not getPromptName, so an unset override stays unset on reload
        // instead of freezing the internal name.
        XmlUtil.setAttr(element, "name", name);
        // getPromptID generates an ID if none exists, so the output always carries one and a fresh
        // reader adopts it through setPromptID.
        XmlUtil.setAttr(element, "promptId", getPromptID());

        // Handle SBIPURL reference.
        if (null != getSharedPromptLocation()) {
            // The URL:: prefix marks the value as a reference; reading passes it back through
            // setSharedPromptLocation for parsing.
            XmlUtil.setAttr(element, "sharedPromptLocation", "URL::" + getSharedPromptLocation());
        }

        // Records the referenced definition in the writing context so the prompt-definition
        // dependency is known beside the reference attribute.
        if (null != getSharedPromptLocation()) {
            // Finally, we add a metadata entry to the writing context
            MetadataDescriptor md = PersistenceFactory.newMetadataDescriptor(null);
            // Lookup key for the descriptor is the stored location, without the URL:: prefix used
            // in the attribute.
            Map<String, String> info = new HashMap<String, String>();
            info.put("SBIP_URL", getSharedPromptLocation());
            md.setAdditionalInfo(info);
            md.setType("PROMPT_DEFINITION");
            writingContext.addMetadataDescriptor(md);
        }

        List list;
        if (null != label) {
            // Only a local label is written; delegated labels stay in the internal definition, and
            // consumeRelatedObjects reads these entries back as LocalizedText.
            list = PersistHelper.getAllText(label, null);
            if (!list.isEmpty()) {
                this.getLogger2().debug("Writing labels.");
                writeRelatedObjects(list, element, writingContext, "Label");
            }
        }

        if (null != description) {
            // Only a local description is written, under the tag that consumeRelatedObjects reads.
            list = PersistHelper.getAllText(description, null);
            if (!list.isEmpty()) {
                this.getLogger2().debug("Writing descriptions.");
                writeRelatedObjects(list, element, writingContext, "Description");
            }
        }

        // Only write the internal promptDefinition if we are doing is for external use, such as
        // putting the prompt object into a string. If the writeExternal
        // option is not set, we do not write this definition to avoid nested objects inside.
        Map optionsMap = writingContext.getOptionsMap();
        // The writeExternal option is the same one that makes consumeAttributes skip the metadata
        // lookup, so an externally written prompt reloads from its embedded copy instead of the
        // repository.
        if (null != this.internalPromptDefinition && null != optionsMap && optionsMap.containsKey("writeExternal")) {
            this.getLogger2().debug("Writing internal prompt due to writeExternal() call.");
            // One entry: the internal definition is the only object written under this tag.
            List<PersistenceInterface> internalObjects = new ArrayList<PersistenceInterface>(1);
            internalObjects.add(this.internalPromptDefinition);
            this.writeRelatedObjects(internalObjects, element, writingContext, InternalPromptDefinition);
        } else {
            this.getLogger2().info("Cannot write internal prompt in writeExternal() call. because it is missing.");
        }

    }

    public String getHint(Locale locale) {
        // Hints have no local override; reads and writes go straight to the internal definition.
        return getInternalDefinition().getHint(locale);
    }

    public void setHint(String text, Locale locale) {
        // Modifies the internal definition itself, which clone() copies share and which any other
        // wrapper holding the same reference also sees.
        getInternalDefinition().setHint(text, locale);
    }

    public void setHints(LocalizableString hints) {
        getInternalDefinition().setHints(hints);
    }

    public LocalizableString getHints() {
        return getInternalDefinition().getHints();
    }

    public synchronized String getPromptID() {
        // Synchronized, so concurrent first calls see one generated ID instead of each making
        // their own.
        if (this.promptID == null) {
            this.promptID = PromptIdentifierFactory.getPromptIdentifier("PromptDef");
        }
        return this.promptID;
    }

    public synchronized void setPromptID(String promptID) {
        // The reset marker clears the ID so that the next getPromptID generates a fresh one or the
        // next setPromptID is accepted.
        if ("_SAS_PROMPT_ID_RESET".equals(promptID)) {
            // Handle special case.
            this.promptID = null;
        } else if (this.promptID == null) {
            // Write-once rule: with ID "p1" present, setPromptID("p2") is ignored, and a null
            // argument leaves an unset ID unset.
            this.promptID = promptID;
        }
    }

    public Object getDefaultValue() {
        return getInternalDefinition().getDefaultValue();
    }

    public Collection<PromptDefinitionInterface> getDependentPrompts(Locale locale,
            DynamicPromptValueContextInterface dynamicValueContext) {
        return getInternalDefinition().getDependentPrompts(locale, dynamicValueContext);
    }

    public DataTypeInterface getPromptDataType() {
        return getInternalDefinition().getPromptDataType();
    }

    public Collection<ValidationEntry> getPromptValueValidationErrors(Object value, Locale locale) {
        return getInternalDefinition().getPromptValueValidationErrors(value, locale);
    }

    public Collection<ValidationEntry> validateDefinition(Locale locale) {
        // Load failures come first in the result, ahead of the internal definition's own errors.
        Collection<ValidationEntry> errors = null;
        if (errorMessage != null) {
            // Adds the stored load message under the numeric code passed here.
            errors =
                    PromptUtil.addError(errors, 2199023255552L, errorMessage);
        }
        // The internal definition is validated even when a load error was recorded.
        errors = PromptUtil.addErrors(errors, getInternalDefinition().validateDefinition(locale));
        return errors;
    }

    public boolean isDefaultValueSet() {
        return getInternalDefinition().isDefaultValueSet();
    }

    public boolean isFixed() {
        return getInternalDefinition().isFixed();
    }

    public boolean isHidden() {
        return getInternalDefinition().isHidden();
    }

    /**
     * Check whether the value is valid for the prompt constraints Default locale is used for
     * formatting values
     */
    public boolean isPromptValueValid(Object value) {
        // The one-argument form checks values against the JVM default locale.
        return getInternalDefinition().isPromptValueValid(value, Locale.getDefault());
    }

    public boolean isPromptValueValid(Object value, Locale locale) {
        return getInternalDefinition().isPromptValueValid(value, locale);
    }

    public boolean isRequired() {
        return getInternalDefinition().isRequired();
    }

    public boolean isStickyDefaultAllowed() {
        return getInternalDefinition().isStickyDefaultAllowed();
    }

    public void setDefaultValue(Object defaultValue) {
        // Default value settings live only in the internal definition, never locally.
        getInternalDefinition().setDefaultValue(defaultValue);
    }

    public void clearDefaultValue() {
        getInternalDefinition().clearDefaultValue();
    }

    public void setHidden(boolean hidden) {
        // Visibility and fixed state are likewise delegated and change the internal definition.
        getInternalDefinition().setHidden(hidden);
    }

    public MutableUserInfoInterface getMutableUserInfo() {
        return getInternalDefinition().getMutableUserInfo();
    }

    public UserInfoInterface getUserInfo() {
        return getInternalDefinition().getUserInfo();
    }

    public void setUserInfo(UserInfoInterface userInfo) {
        getInternalDefinition().setUserInfo(userInfo);
    }

    public void addUserInfo(String key, String value) {
        getInternalDefinition().addUserInfo(key, value);
    }

    public void removeUserInfo(String key) {
        getInternalDefinition().removeUserInfo(key);
    }

    /**
     * Sets a new prompt value as readonly. The prompt value will still reflect dependencies based
     * on the constraints of the prompt.
     * 
     * @param fixed
     */
    public void setFixed(boolean fixed) {
        getInternalDefinition().setFixed(fixed);
    }

    public void setStickyDefaultAllowed(boolean stickyDefault) {
        getInternalDefinition().setStickyDefaultAllowed(stickyDefault);
    }

    /**
     * {@inheritDoc}
     */
    public List getReferencedResources(Class type, boolean checkDeep) {
        // Referenced resources are those of the internal definition only; the location itself is
        // not added.
        return getInternalDefinition().getReferencedResources(type, checkDeep);
    }

    /** {@inheritDoc} */
    public Collection<PromptDefinitionInterface> getAdditionalCascadeDependencies() {
        return getInternalDefinition().getAdditionalCascadeDependencies();
    }

    /** {@inheritDoc} */
    public void setAdditionalCascadeDependencies(Collection<PromptDefinitionInterface> dependencies) {
        return;
    }

    public boolean isDisplayDefaultValueAsBlank() {
        return getInternalDefinition().isDisplayDefaultValueAsBlank();
    }

    public boolean isValueClearedForNonSelectedModalChoiceGroup() {

        return getInternalDefinition().isValueClearedForNonSelectedModalChoiceGroup();
    }

    public String getMacroVariableBaseName() {
        // Always the effective prompt name: with name override "region", the result is "region"
        // whatever the internal base name is.
        return getPromptName();
    }

    public void setMacroVariableBaseName(String macroVariableBaseName) {
        // Writes the internal definition, while the getter above reads getPromptName.
        getInternalDefinition().setMacroVariableBaseName(macroVariableBaseName);
    }

    public int getMacroVariableOutputLevel() {
        return getInternalDefinition().getMacroVariableOutputLevel();
    }

    public void setMacroVariableOutputLevel(int level) {
        getInternalDefinition().setMacroVariableOutputLevel(level);
    }

    /**
     * toString() method will dump the state of this object out to a human readable string.
     */
    @Override
    public String toString() {
        // Reads the raw name field, so no init() runs and an unset override prints as null.
        return "Name field: " + name + " location: " + getSharedPromptLocation();
    }

    public Object clone() throws CloneNotSupportedException {
        SharedPromptDefinition clone = (SharedPromptDefinition) super.clone();
        if (label != null) {
            // The copy gets its own label, so label edits on the copy don't reach the original.
            clone.label = (LocalizableString) label.clone();
        }
        if (description != null) {
            clone.description = (LocalizableString) description.clone();
        }
        // The internal definition is shared, so delegated setters on either copy change both.
        clone.internalPromptDefinition = internalPromptDefinition;
        return clone;
    }

    public Collection getLocales() {
        if (null != label) {
            // Locales come only from the label override; with no override the list is empty even
            // if the internal definition is localized.
            return label.getLocales();
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    public PropertyList getLocalizableProperties(Locale locale) {
        ValidateArg.notNull(locale, "locale");
        final PropertyList propertyList = new PropertyList();
        getLogger2().debug("getLocalizableProperties for prompt", getPromptName());
        // Only local overrides are listed, so an unset label or description yields no property for
        // this locale.
        if (null != label) {
            propertyList.addProperty("Label", label.getText(locale));
        }
        if (null != description) {
            propertyList.addProperty("Description", description.getText(locale));
        }
        return propertyList;
    }

    public void setLocalizableProperties(Locale locale, PropertyMap map) {
        ValidateArg.notNull(locale, "locale");
        ValidateArg.notNull(map, "property map");
        this.getLogger2().debug("setLocalizableProperties on prompt:", getPromptName());
        if (map.containsProperty("Label")) {
            // Setting through the map creates an override, which then answers for every locale.
            setPromptLabel(map.getProperty("Label"), locale);
        }
        if (map.containsProperty("Description")) {
            setPromptDescription(map.getProperty("Description"), locale);
        }
    }

    public PropertyList getLocalizableProperties() {
        // Uses the JVM default locale for both reading and writing of localizable properties.
        return getLocalizableProperties(Locale.getDefault());
    }

    public void setLocalizableProperties(PropertyMap map) {
        setLocalizableProperties(Locale.getDefault(), map);
    }

    /**
     * <code>beginLocalization()</code> method for APIs that support localization. Should cache
     * values for localization of <code>XPathExpression</code>s for performance reasons.
     * 
     * @see com.ralnoro.storage.editableproperties.MultiLocaleProperties#beginLocalization()
     */
    public void beginLocalization() {
        // do nothing currently
    }

    /**
     * <code>endLocalization()</code> method for APIs that support localization. Should clear any
     * cached <code>XPathExpression</code>s for performance reasons.
     * 
     * @see com.ralnoro.storage.editableproperties.MultiLocaleProperties#endLocalization()
     */
    public void endLocalization() {
        // do nothing currently
    }

    /**
     * {@inheritDoc}
     */
    public void configureAttributes(Map<String, ?> attributes, Map<String, ?> context) {

        // The single locale from the context applies to both label and description below.
        Locale locale = PromptConfigurationFactory.getLocaleOption(context);

        // Only the locally overridable attributes are handled here; everything else belongs to
        // the internal prompt definition.

        if (attributes.containsKey("promptId")) {
            // The ID passes through the write-once setter, so an ID that already exists, including
            // one made by an earlier getPromptID, is kept.
            this.setPromptID(PromptConfigurationFactory.getStringOption("promptId", attributes, context));
        }
        if (attributes.containsKey("name")) {
            this.setPromptName(PromptConfigurationFactory.getStringOption("name", attributes, context));
        }
        if (attributes.containsKey("label")) {
            this.setPromptLabel(PromptConfigurationFactory.getStringOption("label", attributes, context), locale);
        }
        if (attributes.containsKey("description")) {
            this.setPromptDescription(PromptConfigurationFactory.getStringOption("description", attributes, context),
                    locale);
        }
        // not handling SBIPURL.
    }

    public List getAttributeDescriptors(Locale locale) {
        // Descriptors come from the internal definition and are changed in place before being
        // returned.
        List internalDescriptors = getInternalDefinition().getAttributeDescriptors(locale);

        // Need to make sure the internal definition's attribute descriptors
        // are not editable since we only want certain attributes editable.
        setAttributesNonEditable(internalDescriptors);

        return internalDescriptors;
    }

    private void setAttributesNonEditable(List internalDescriptors) {
        // Walks groups recursively, so nested descriptors are also locked except the four names
        // handled by configureAttributes.
        Iterator descIterator = internalDescriptors.iterator();
        while (descIterator.hasNext()) {
            Object descriptorOrGroup = descIterator.next();
            if (descriptorOrGroup instanceof AttributeDescriptor) {
                AttributeDescriptor desc = (AttributeDescriptor) descriptorOrGroup;
                if (!desc.getName().equals("promptId") && !desc.getName().equals("name")
                        && !desc.getName().equals("label") && !desc.getName().equals("description")) {
                    // Descriptors for the four locally held attributes keep whatever editability
                    // the internal definition gave them.
                    desc.setEditable(false);
                }
            } else if (descriptorOrGroup instanceof AttributeGroup) {
                AttributeGroup group = (AttributeGroup) descriptorOrGroup;
                // Recurses into the group's own list, so groups at any depth are covered.
                setAttributesNonEditable(group.getAttributeDescriptors());
            }
        }
    }

    public List<AttributeDependencyInterface> getDependentPromptsForAttributes() {
        return getInternalDefinition().getDependentPromptsForAttributes();
    }

    public String getCustomErrorMessage(Locale locale) {
        return getInternalDefinition().getCustomErrorMessage(locale);
    }

    public LocalizableString getCustomErrorMessages() {
        // Custom error messages as a set are only available from PromptDefinition instances; other
        // types yield null.
        if (getInternalDefinition() instanceof PromptDefinition) {
            return ((PromptDefinition) getInternalDefinition()).getCustomErrorMessages();
        } else {
            return null;
        }
    }

    /**
     * @see com.ralnoro.prompts.definitions.MutablePromptDefinitionV2Interface#getScript(com.ralnoro.prompts.script.PromptAction)
     */
    public ScriptHolder getScript(PromptAction promptAction) {
        return getInternalDefinition().getScript(promptAction);
    }

    /**
     * @see com.ralnoro.prompts.definitions.MutablePromptDefinitionV2Interface#getScripts()
     */
    public Collection<ScriptHolder> getScripts() {
        return getInternalDefinition().getScripts();
    }

    /**
     * @see com.ralnoro.prompts.definitions.PromptDefinitionInterface#getUIConfiguration()
     */
    public UIConfigurationInterface getUIConfiguration() {
        return getInternalDefinition().getUIConfiguration();
    }

    /**
     * {@inheritDoc}
     */
    public String getInlineHint(Locale locale) {
        return getInternalDefinition().getInlineHint(locale);
    }

    /**
     * {@inheritDoc}
     */
    public LocalizableString getInlineHints() {
        return getInternalDefinition().getInlineHints();
    }

    /**
     * {@inheritDoc}
     */
    public LabelPlacement getLabelPlacement() {
        return getInternalDefinition().getLabelPlacement();
    }

    /**
     * {@inheritDoc}
     */
    public HintPlacement getHintPlacement() {
        PromptDefinitionInterface pd = getInternalDefinition();
        // Hint placement exists only on V3 definitions; others give null.
        if (pd instanceof PromptDefinitionV3Interface) {
            return ((PromptDefinitionV3Interface) pd).getHintPlacement();
        } else {
            return null;
        }
    }

    // ContextEnabledObject methods
    private transient ApplicationContext applicationContext;

    /** {@inheritDoc} */
    public final ApplicationContext getApplicationContext() {
        // The field is transient, so after Java deserialization this returns null until
        // setApplicationContext runs again.
        return this.applicationContext;
    }

    /**
     * {@inheritDoc}
     */
    public final void setApplicationContext(ApplicationContext context) {
        this.applicationContext = context;
        this.getLogger2().debug("setApplicationContext on:", this.getPromptName());

        // Forwarded only to a definition present now; one assigned later gets the context only if
        // this is called again.
        if (null != this.internalPromptDefinition) {
            // If the prompt we delegate to is a context enabled prompt, it gets the same context
            if (this.internalPromptDefinition instanceof ContextEnabledObject) {
                ((ContextEnabledObject) this.internalPromptDefinition).setApplicationContext(this.applicationContext);
                this.getLogger2().debug("setApplicationContext on internal prompt named: ", getPromptName());
            }
        }
    }


}
