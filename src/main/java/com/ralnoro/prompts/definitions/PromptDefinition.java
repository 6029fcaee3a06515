package com.ralnoro.prompts.definitions;

import com.ralnoro.PublicClonable;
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
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.prompts.script.PromptAction;
import com.ralnoro.prompts.script.ScriptHolder;
import com.ralnoro.prompts.uiconfig.BaseUIConfiguration;
import com.ralnoro.prompts.uiconfig.UIConfigurationFactory;
import com.ralnoro.prompts.util.MapText;
import com.ralnoro.storage.editableproperties.MultiLocaleProperties;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.storage.valueprovider.ValueProviderValueRetrievalInterface;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.uiconfig.ContextEnabledObject;
import com.ralnoro.uiconfig.UIConfigurationInterface;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.AttributeGroup;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.SimpleTemplate2;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.UserInfoInterface;
import com.ralnoro.util.ValidateArg;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.anno.NotNull;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.LocalizablePersistableString;
import com.ralnoro.util.xmlpersist.impl.LocalizedText;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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
 * Base implementation of a prompt definition.
 * <p>
 * This class provides the common attributes of a prompt definition, such as
 * its name, labels, descriptions, hints, default value and user information,
 * and persists them to and from XML. The value check done here only makes sure
 * that a required prompt does not get a null value. Subclasses provide the
 * prompt's data type and whether it is required.
 * 
 * A definition can also store user interface configuration.
 * 
 */

@SASScope("ALL")
public abstract class PromptDefinition extends AbstractPersistence implements
		MutablePromptDefinitionV3Interface, Cloneable, PublicClonable,
		MultiLocaleProperties,
		ContextEnabledObject {



	public static final String RB_KEY = "PromptDefinition.";

	private static final long serialVersionUID = 6900750110209844626L;

	/**
	 * Marks that no default has been set. It is compared by reference, so a default of null counts
	 * as a set value, different from no default. Only this constant instance reads as unset.
	 */
	private static final String NO_DEFAULT_VALUE_SET = "NO_DEFAULT_VALUE_SET";

	// the key for a prompt and label of the prompt
	private String promptName;
	private LocalizableString promptLabel;

	private LocalizableString promptDescription;
	private LocalizableString hint;
	private LocalizableString inlineHint;
	private boolean hidden = false;
	private boolean fixed = false;
	private boolean stickyDefault = false;
	private boolean _displayDefaultValueAsBlank;
	private boolean _clearValueInModalChoiceGroup;
	private LabelPlacement labelPlacement;
	private HintPlacement hintPlacement;
	private PromptHelp _promptHelp;

	// the default value of the prompt
	private Object defaultValue;
	// user defined information
	private MutableUserInfoInterface mutableUserInfo;

	// prompts which become populated after this prompt
	private Collection<PromptDefinitionInterface> additionalCascadeDependencies;

	private List<AttributeDependencyInterface> attributeDependencies;

	private String promptID;

	private int outputLevel;

	private LocalizablePersistableString customErrorMessage;

	private Map<PromptAction, ScriptHolder> scripts;

	private UIConfigurationInterface uiConfig;

	/**
	 * The context is transient and is set again when reading. Text lookups must tolerate it being
	 * null.
	 */
	private transient ApplicationContext applicationContext;

	/**
	 * Default Constructor
	 */
	public PromptDefinition() {
		super();

		this.promptLabel = new LocalizableString();
		this.promptDescription = new LocalizableString();
		this.hint = new LocalizableString();
		this.inlineHint = new LocalizableString();
		// These defaults (no default value, output level 1, clearing true) are the same defaults
		// that persistence omits when writing.
		this.defaultValue = NO_DEFAULT_VALUE_SET;
		this.outputLevel = 1;
		this._clearValueInModalChoiceGroup = true;
	}

	/**
	 * A constructor that takes in a prompt name.
	 * <p>
	 * The <i>promptName</i> should be a non-empty prompt name that represents
	 * the prompt key and the display label value. This constructor should be
	 * used by any subclass that must initialize the prompt before the subclass
	 * does any prompt initialization of its own.
	 * </p>
	 * 
	 * @param promptName
	 *            the key and label for the prompt. It should not be an empty
	 *            string or null.
	 * 
	 */
	public PromptDefinition(String promptName) {
		this();
		// The name is set after the no-argument constructor, so all default fields are in place
		// first.
		setPromptName(promptName);
	}

	// Bean method
	/**
	 * Gets the Prompt ID of the prompt - hides the implementation of how the
	 * promptID is created.
	 * 
	 * @return String Prompt ID
	 */
	public synchronized String getPromptID() {
		// The ID is generated on first request and then kept. The method is synchronized so that
		// concurrent first calls cannot produce two different IDs.
		if (this.promptID == null) {
			this.promptID = PromptIdentifierFactory
					.getPromptIdentifier("PromptDef");
		}

		return this.promptID;
	}

	/**
	 * Sets the Prompt ID of the prompt
	 * 
	 * @param promptID -
	 *            The identifier for the current prompt definition
	 * 
	 */
	@SASScope
	synchronized public void setPromptID(String promptID) {
		// The ID can be written only once. Later calls are ignored while an ID exists. For
		// example, setPromptID("a") then setPromptID("b") keeps "a". The reset value clears the
		// ID, so the next getPromptID() generates a fresh one.
		if ("_SAS_PROMPT_ID_RESET".equals(promptID)) {
			this.promptID = null;
		} else if (this.promptID == null) {
			this.promptID = promptID;
		}

	}

	/**
	 * Returns a the key for this prompt. The name can only be used to identify
	 * the prompt or to identify the location (if any) of the prompt within a
	 * app, the particular class type the prompt is, or the physical location of
	 * the prompt. It is commonly used as a the key for prompt values in prompt
	 * containers.
	 * 
	 * @return the key for this prompt.
	 */
	public String getPromptName() {
		return this.promptName;
	}

	/**
	 * Sets the key for this prompt.
	 * 
	 * @param promptName -
	 *            the key for the prompt
	 */
	public void setPromptName(String promptName) {
		this.promptName = promptName;
	}

	/**
	 * Returns a locale-specific label of the prompt. The prompt's label
	 * identifies the prompt to a user of a app. Prompt implementations
	 * may implement prompt localization in one of two ways. The prompt's text
	 * can be stored in a resource bundle external to the prompt definition. In
	 * this case, the prompt label stored within the prompt actually contains a
	 * key for a resource bundle lookup in order to return the label text. The
	 * second way the prompt can store localized labels is in a member such as a
	 * vector that stores the label text for each locale.
	 * 
	 * @param locale -
	 *            local text
	 */
	public String getPromptLabel(Locale locale) {
		return PromptUtil.getDelegatedText(this.promptLabel, locale,
				getApplicationContext());

	}

	/**
	 * Sets the label of the prompt for a locale
	 * @param label -
	 *            the label text
	 * @param locale -
	 *            specific locale
	 */
	public void setPromptLabel(String label, Locale locale) {
		this.promptLabel.setText(label, locale);
	}

	/**
	 * Gets the description of the prompt.
	 * 
	 * @param locale -
	 *            the Locale specified
	 */
	public String getPromptDescription(Locale locale) {
		return PromptUtil.getDelegatedText(this.promptDescription, locale,
				getApplicationContext());
	}

	/**
	 * Sets the description of the prompt.
	 * 
	 * @param description -
	 *            the description to set
	 * @param locale -
	 *            the locale specified
	 */
	public void setPromptDescription(String description, Locale locale) {
		this.promptDescription.setText(description, locale);
	}

	public LocalizableString getPromptLabels() {

		try {
			return (LocalizableString) this.promptLabel.clone();
		} catch (CloneNotSupportedException e) {
			getLogger2().error(e.getMessage(), e);
			return null;
		}
	}

	public void setPromptLabels(LocalizableString labels) {
		try {
			// A failed clone is logged and the previous labels are kept. A null argument throws
			// before cloning.
			this.promptLabel = (LocalizableString) labels.clone();
		} catch (CloneNotSupportedException e) {
			getLogger2().error(e.getMessage(), e);
		}
	}

	public LocalizableString getPromptDescriptions() {
		try {
			return (LocalizableString) this.promptDescription.clone();
		} catch (CloneNotSupportedException e) {
			getLogger2().error(e.getMessage(), e);
			return null;
		}

	}

	public void setPromptDescriptions(LocalizableString descriptions) {
		try {
			// On failure the previous descriptions are kept.
			this.promptDescription = (LocalizableString) descriptions.clone();
		} catch (CloneNotSupportedException e) {
			getLogger2().error(e.getMessage(), e);
		}
	}

	/**
	 * Returns the prompt default value.
	 * <p>
	 * To indicate if a default value has been set (or cleared) use
	 * {@link #isDefaultValueSet()}.
	 * @return an object representing the default value, an Object array if
	 *             this is a multiple value prompt, or null if the default
	 *             value is null.
	 * @throws IllegalStateException
	 *             If there is no default value set on the prompt
	 */
	public Object getDefaultValue() {
		// The check is by reference against the sentinel. A set null default passes and goes to
		// copyValue.
		if (this.defaultValue == PromptDefinition.NO_DEFAULT_VALUE_SET) {
			throw new IllegalStateException(
					RB
							.getStringResource("PromptDefinition.noDefaultValue.log"));
		}
		// The value is passed through the data type's copyValue, so the caller does not get the
		// stored reference.
		return getPromptDataType().copyValue(this.defaultValue, Locale.getDefault());
	}

	/**
	 * Sets a defaultValue for the prompt. A copy of the value is stored.
	 * 
	 * @param defaultValue -
	 *            the value to set as the default value for the prompt
	 */
	public void setDefaultValue(Object defaultValue) {
		// This needs getPromptDataType() to return a data type. A subclass must have one ready
		// before any default is set, including during XML reading.
		this.defaultValue = getPromptDataType().copyValue(defaultValue, Locale.getDefault());
	}

	/**
	 * Clears the default value for the prompt.
	 * 
	 */
	public void clearDefaultValue() {
		this.defaultValue = NO_DEFAULT_VALUE_SET;
	}

	/**
	 * Indicates if the prompt has a default value.
	 * 
	 * @return false indicates if the default value has been cleared, otherwise
	 *             return true.
	 * 
	 * @see #clearDefaultValue()
	 * @see #setDefaultValue(Object)
	 * @see #getDefaultValue()
	 */
	public boolean isDefaultValueSet() {
		return this.defaultValue != NO_DEFAULT_VALUE_SET;
	}

	/**
	 * Java deserialization reads the unset sentinel back as a new string, so it is replaced by the
	 * constant instance again.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (NO_DEFAULT_VALUE_SET.equals(this.defaultValue)) {
			this.defaultValue = NO_DEFAULT_VALUE_SET;
		}
	}

	/**
	 * Gets the prompt help for the prompt.
	 * 
	 * @return the prompt help
	 */
	public PromptHelp getPromptHelp() {
		return this._promptHelp;
	}

	/**
	 * Sets the prompt help for the prompt.
	 * 
	 * @param promptHelp
	 *            the prompt help object
	 */
	public void setPromptHelp(PromptHelp promptHelp) {
		this._promptHelp = promptHelp;
	}

	/**
	 * Returns the data type of the prompt.
	 *
	 * @return the prompt data type
	 */
	abstract public DataTypeInterface getPromptDataType();

	abstract public boolean isRequired();

	/**
	 * @return true if the prompt is hidden from the end user, false otherwise
	 */
	public boolean isHidden() {
		return this.hidden;
	}

	/**
	 * Sets if the prompt is hidden from the end user.
	 * 
	 * 
	 * @param hidden
	 *            true if the prompt should be hidden, false otherwise
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Returns a Collection of all the prompts dependent on the value of this
	 * prompt. This method is interpreted by the classes which provide the
	 * dependency graphs.
	 * 
	 * By default, this method returns an empty collection.
	 * 
	 * @param locale -
	 *            this parameter is not used.
	 * @param context -
	 *            the DynamicPromptValueContextInterface
	 * @return an empty collection
	 */
	@SASScope
	public Collection<PromptDefinitionInterface> getDependentPrompts(
			Locale locale, DynamicPromptValueContextInterface context) {
		// There are no dependents by default. The immutable empty list is replaced by subclasses
		// that build dependency graphs.
		return Collections.emptyList();
	}

	/**
	 * Validates a given value using the default locale. A null value is not
	 * valid for a required prompt.
	 * 
	 * @param value -
	 *            the value being applied to the prompt
	 * @return true if the value is valid for the prompt, false otherwise
	 */
	@Deprecated
	public boolean isPromptValueValid(Object value) {
		return isPromptValueValid(value, Locale.getDefault());
	}

	/**
	 * Validates a given value. A null value is not valid for a required
	 * prompt. Subclasses may override this method to add further checks.
	 * 
	 * @param value -
	 *            the value being applied to the prompt
	 * @param locale -
	 *            the locale
	 * @return true if the value is valid for the prompt, false otherwise
	 */
	public boolean isPromptValueValid(Object value, Locale locale) 
	{
		boolean valid = true;

		// Whatever PromptUtil treats as equal to null is rejected only for required prompts. A
		// non-required prompt accepts any value here.
		if (PromptUtil.isPromptValuesEqual(value, null)) 
		{
			if (isRequired()) 
			{
				valid = false;
			}
		}

		return valid;
	}

	public Collection<ValidationEntry> getPromptValueValidationErrors(
			Object value, Locale locale) {
		if (isRequired()) {
			if (PromptUtil.isPromptValuesEqual(value, null)) {
				// Error code 1 is reported for a missing value on a required prompt.
				return PromptUtil
						.addError(
								null,
								1L,
								RB
										.getStringResource(
												PromptDefinition.RB_KEY,
												"nullIsNotValidForRequired.txt",
												locale));
			}
		}
		// A new mutable list is returned on success, so callers can add further errors to it.
		return new ArrayList<ValidationEntry>(1);
	}

	/**
	 * Validate the prompt definition as whole. Trying multiple interfaces that
	 * could be used to get prompt data and make sure that the prompt is valid
	 * 
	 * @param locale -
	 *            the given locale to use when getting validation info
	 * @return a Collection of ValidationEntry objects when validation did not
	 *         succeed
	 * @see ValidationEntry
	 */
	public Collection<ValidationEntry> validateDefinition(Locale locale) {
		Collection<ValidationEntry> errors = new ArrayList<ValidationEntry>();
		// if it is a non-editable data type, make sure it has a default
		// otherwise it is going to be impossible to set a prompt value for it.
		if ((this.isHidden() || isFixed())) {
			if (isRequired()
					&& !isDefaultValueSet()) {
				// check to see if the value is resolved from a value provider.
				// if it is then make sure that the value provider provides
				// values via a value provider interface that can be used for
				// getting the value.
				if (this instanceof ValueProviderDefinitionInterface) {
					ValueProviderDefinitionInterface valueProviderDefinition = (ValueProviderDefinitionInterface) this;
					// A missing provider, or one that cannot retrieve values, fails in the same
					// way as a definition that has no provider at all.
					if (valueProviderDefinition.getValueProvider() == null || 
							!(valueProviderDefinition.getValueProvider() instanceof ValueProviderValueRetrievalInterface)) {
						errors = PromptUtil
								.addError(
										errors,
										33554432L,
										RB
												.getStringResource(
														PromptDefinition.RB_KEY,
														"nonEditableRequiredWithNoDefaultNotAllowed.txt",
														locale));
					}
				} else {
					errors = PromptUtil
							.addError(
									errors,
									33554432L,
									RB
											.getStringResource(
													PromptDefinition.RB_KEY,
													"nonEditableRequiredWithNoDefaultNotAllowed.txt",
													locale));
				}
			}
		}
		return errors;
	}

	/**
	 * 
	 * Gets the mutable user-defined information currently associated with the
	 * prompt.
	 * 
	 * @return the user-defined information currently associated with the
	 *         prompt. Changes to the returned object change the definition.
	 * 
	 */
	public MutableUserInfoInterface getMutableUserInfo() {
		// The store is created on first use. The same instance is returned afterwards, so changes
		// go straight into the definition.
		if (this.mutableUserInfo == null) {
			this.mutableUserInfo = new UserInfo();
		}
		return this.mutableUserInfo;
	}

	/**
	 * Gets the user-defined information currently associated with the
	 * definition.
	 * 
	 * @return the user-defined information currently associated with the
	 *         definitionl. However- the returned object is a copy so changing
	 *         this object does not change the definition object.
	 * 
	 */
	public UserInfoInterface getUserInfo() {
		if (this.mutableUserInfo == null) {
			this.mutableUserInfo = new UserInfo();
		}
		// A UserInfo is returned as a clone. Any other implementation, or a failed clone, returns
		// the live object, and changes to that object do affect the definition.
		if (this.mutableUserInfo instanceof UserInfo) {
			try {
				return (UserInfoInterface) ((UserInfo) this.mutableUserInfo)
						.clone();
			} catch (CloneNotSupportedException e) {
				getLogger2().error(e.getMessage(), e);
			}
		}
		return this.mutableUserInfo;
	}

	/**
	 * Sets the user-defined information currently associated with the
	 * definition.
	 * 
	 * @param userInfo -
	 *            User Information
	 */
	public void setUserInfo(UserInfoInterface userInfo) {

		if (null == this.mutableUserInfo) {
			this.mutableUserInfo = new UserInfo();
		}
		// The entries are merged in: existing keys not present in userInfo are kept. Null or empty
		// input changes nothing beyond creating an empty store.
		if (null != userInfo && !userInfo.isEmpty()) {

			Iterator iter = userInfo.getKeys().iterator();

			while (iter.hasNext()) {
				String key = (String) iter.next();
				String text = userInfo.get(key);
				this.mutableUserInfo.put(key, text);

			}

		}
	}

	@SuppressWarnings("unchecked")
	public void addUserInfo(String key, String value) {
		if (this.mutableUserInfo == null) {
			this.mutableUserInfo = new UserInfo();
		}
		this.mutableUserInfo.put(key, value);
	}

	public void removeUserInfo(String key) {
		// Removing a key that is not present does nothing.
		if (this.mutableUserInfo != null && this.mutableUserInfo.contains(key)) {
			this.mutableUserInfo.remove(key);
		}
	}

	/**
	 * Returns whether the value of this prompt can be changed during user
	 * interaction with the prompt.
	 * 
	 * @return - true if fixed, false if not
	 */
	public boolean isFixed() {
		return this.fixed;
	}

	/**
	 * Sets whether the value of this prompt can be changed during user
	 * interaction with the prompt.
	 * 
	 * @param fixed -
	 *            true if fixed, false if not
	 */
	public void setFixed(boolean fixed) {
		this.fixed = fixed;

	}

	@SASScope
	public boolean isStickyDefaultAllowed() {
		return this.stickyDefault;
	}

	@SASScope
	public void setStickyDefaultAllowed(boolean stickyDefault) {
		this.stickyDefault = stickyDefault;
	}

	/**
	 * Returns the list of resources referenced by the definition. This is
	 * defined to allow a resource to be accessed as a whole or accessed
	 * recursively. It's also defined to allow a collection of resources to be
	 * directly restricted to ones of a particular type.
	 * 
	 * @param type -
	 *            the class expected for all returned resources. This parameter
	 *            is not used by impl.
	 * @param recursive -
	 *            if true, then a search of all resources within the referenced
	 *            resources should be done. Impl is empty, so nothing resulted.
	 * 
	 * @return an empty List
	 */
	@SASScope
	public List getReferencedResources(Class type, boolean recursive) {
		// The returned list is immutable, and both arguments are ignored.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Fetches the current value of the additionalCascadeDependencies variable.
	 * 
	 * @return an unmodifiable view of the additionalCascadeDependencies
	 *         variable, or an empty collection if it is not set.
	 */
	@SASScope
	public Collection<PromptDefinitionInterface> getAdditionalCascadeDependencies() {
		if (null != this.additionalCascadeDependencies) {
			// This is a read-only view over the stored collection, so it reflects later changes to
			// that collection.
			return Collections
					.unmodifiableCollection(this.additionalCascadeDependencies);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Sets the value of the the additionalCascadeDependencies variable with a
	 * para value.
	 * 
	 * @param additionalCascadeDependencies -
	 *            the variable to set the definitions to
	 */
	public void setAdditionalCascadeDependencies(
			Collection<PromptDefinitionInterface> additionalCascadeDependencies) {
		// The caller's collection is stored without copying.
		this.additionalCascadeDependencies = additionalCascadeDependencies;
	}

	/**
	 * The macro variable base name is the prompt name itself, so setting either one changes both.
	 */
	@SASScope
	public String getMacroVariableBaseName() {
		return getPromptName();
	}

	@SASScope
	public void setMacroVariableBaseName(String baseName) {
		setPromptName(baseName);
	}

	@SASScope
	public int getMacroVariableOutputLevel() {
		return this.outputLevel;
	}

	@SASScope
	public void setMacroVariableOutputLevel(int outputLevel) {
		this.outputLevel = outputLevel;
	}

	/**
	 * Gets a string representation of the definition object.
	 * 
	 * @return a string describing the class type of the definition and the name
	 *         of the definition.
	 */
	public String toString() {
		return this.getClass().getName() + " named: " + getPromptName();
	}

	/**
	 * Returns a copy of the PromptDefinition object. This implementation makes
	 * a deep copy of the labels, descriptions, hints, {@link #defaultValue} dates,
	 * {@link #mutableUserInfo}, custom error message, scripts and prompt help.
	 * 
	 * @return a copy of the PromptDefinition object
	 * @throws CloneNotSupportedException -
	 *             if the definition cannot be cloned
	 * 
	 * @see java.lang.Object#clone()
	 */
	@SuppressWarnings("unchecked")
	@SASScope
	public Object clone() throws CloneNotSupportedException {
		getLogger2().debug("clone started.");
		// super.clone() copies fields shallowly. The clone therefore carries the same prompt ID
		// and keeps it, because setPromptID ignores new IDs unless it is first given the reset
		// value.
		PromptDefinition clone = (PromptDefinition) super.clone();

		clone.promptLabel = (LocalizableString) this.promptLabel.clone();
		clone.promptDescription = (LocalizableString) this.promptDescription
				.clone();
		clone.hint = (LocalizableString) this.hint.clone();
		clone.inlineHint = (LocalizableString) this.inlineHint.clone();

		// The unset sentinel is left shared on purpose. A clone of a definition with no default
		// keeps the identical instance and still reports isDefaultValueSet() as false. A Date,
		// whether alone or as an array element, is copied because it is mutable. Other values and
		// other array elements stay shared.
		if (this.defaultValue != null) {
			getLogger2().debug("cloning default value.");
			if (defaultValue instanceof Date) {
				clone.defaultValue = ((Date) this.defaultValue).clone();
			} else if (defaultValue instanceof Object[]) {
				clone.defaultValue = ((Object[]) this.defaultValue).clone();
				Object[] cloneDefValueArray = (Object[]) clone.defaultValue;
				for (int i = 0, n = cloneDefValueArray.length; i < n; i++) {
					if (cloneDefValueArray[i] instanceof Date) {
						cloneDefValueArray[i] = ((Date) cloneDefValueArray[i])
								.clone();
					}

				}
			}
		}
		if (this.mutableUserInfo instanceof UserInfo) {
			clone.mutableUserInfo = (MutableUserInfoInterface) ((UserInfo) this.mutableUserInfo)
					.clone();
		}

		else if (this.mutableUserInfo != null) {
			List<String> keys = this.mutableUserInfo.getKeys();
			UserInfo newUserInfo = new UserInfo();
			for (String key : keys) {
				newUserInfo.put(key, this.mutableUserInfo.get(key));
			}
			clone.mutableUserInfo = newUserInfo;
		}
		if (null != this.customErrorMessage) {
			clone.customErrorMessage = (LocalizablePersistableString) this.customErrorMessage
					.clone();
		}
		if (null != this.scripts && !this.scripts.isEmpty()) {
			getLogger2().debug("cloning scripts.");
			// Each holder is cloned, so editing the clone's scripts does not touch the original.
			Map<PromptAction, ScriptHolder> clonedScripts = new ConcurrentHashMap<PromptAction, ScriptHolder>();
			Iterator iterator = this.scripts.entrySet().iterator();
			Map.Entry<PromptAction, ScriptHolder> entry = null;
			ScriptHolder holder = null;
			while (iterator.hasNext()) {
				entry = (Map.Entry<PromptAction, ScriptHolder>) iterator.next();

				holder = (ScriptHolder) entry.getValue().clone();
				clonedScripts.put(entry.getKey(), holder);
			}
			clone.scripts = clonedScripts;
		}
		if(this._promptHelp != null)
			clone._promptHelp = (PromptHelp)this._promptHelp.clone();

		return clone;
	}

	/**
	 * Returns the locale-specific hint of the prompt.
	 * 
	 * @param locale -
	 *            specific locale
	 */

	public String getHint(Locale locale) {
		return PromptUtil.getDelegatedText(this.hint, locale,
				getApplicationContext());
	}

	/**
	 * Sets the hint of the prompt for a locale
	 * 
	 * @param hint -
	 *            the hint
	 * @param locale -
	 *            specific locale
	 */
	public void setHint(String hint, Locale locale) {
		this.hint.setText(hint, locale);
	}

	/**
	 * Gets the hint for all locales
	 */
	public LocalizableString getHints() {
		try {
			return (LocalizableString) this.hint.clone();
		} catch (CloneNotSupportedException e) {
			getLogger2().error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Sets the entire set of hints for all locales.
	 */
	public void setHints(LocalizableString hints) {
		try {
			// On failure the previous hints are kept.
			this.hint = (LocalizableString) hints.clone();
		} catch (CloneNotSupportedException e) {
			getLogger2().error(e.getMessage(), e);
		}
	}

	/**
	 * Returns whether the default value of this prompt is reflected in the
	 * editing field without decoration.
	 * 
	 * @return true if it is blank, false if not.
	 */
	public boolean isDisplayDefaultValueAsBlank() {
		return this._displayDefaultValueAsBlank;
	}

	/**
	 * Sets whether the default value of this prompt is reflected in the editing
	 * field without decoration.
	 * 
	 * @param isBlank -
	 *            - boolean - true/false
	 */
	public void setDisplayDefaultValueAsBlank(boolean isBlank) {
		this._displayDefaultValueAsBlank = isBlank;
	}

	/**
	 * Returns whether a value should equal null if the prompt isn't selected in
	 * a modal modal choice group.
	 * <p>
	 * For example, assume there are four prompts: A, B, C, and D. A and B are
	 * in one group; C and D in another group. These two create two modal choice
	 * groups. All of these prompts are time. If this property is true, then
	 * when a user picks C, for instance, the value of prompt A will be null.
	 * However if this property is false A, would retain its value even though C
	 * had been selected, if a value had been entered for A prior to the prompt
	 * being selected. The same property of D would only matter if a value for D
	 * had been entered <em>after</em> C had been selected or set.
	 * </p>
	 * @return true if it is cleared in the modal choice group, false if not.
	 */
	public boolean isValueClearedForNonSelectedModalChoiceGroup() {
		return this._clearValueInModalChoiceGroup;
	}

	/**
	 * Sets whether a value should equal null if the prompt isn't selected in
	 * a modal choice group.
	 * <P>
	 * For example, assume there are four prompts: A, B, C, and D. A and B are
	 * in one group; C and D in another group. These two create two modal choice
	 * groups. All of these prompts are time. If this property is true, then
	 * when a user picks C, for instance, the value of prompt A will be null.
	 * However if this property is false A, would retain its value even though C
	 * had been selected, if a value had been entered for A prior to the prompt
	 * being selected. The same property of D would only matter if a value for D
	 * had been entered <em>after</em> C had been selected or set.
	 * </p>
	 * @param value -
	 *            boolean, true to clear value
	 */
	public void setValueClearedForNonSelectedModalChoiceGroup(boolean value) {
		this._clearValueInModalChoiceGroup = value;
	}

	@Override
	@SASScope
	public void consumeAttributes(AttributesProvider provider) {
		// The fallback defaults here (false, output level 1, clearing true) match the defaults
		// passed in writeDefinition. Keep them in step so that a value omitted on write reads back
		// the same.
		super.consumeAttributes(provider);
		// This has no effect if an ID was already assigned, unless the stored value is the reset
		// value.
		setPromptID(provider.consumeAttr("promptId"));
		setPromptName(provider.consumeAttr("name"));
		setHidden(provider.consumeBooleanAttr("hidden", false));
		setStickyDefaultAllowed(provider.consumeBooleanAttr("stickyDefault",
				false));
		setFixed(provider.consumeBooleanAttr("fixed", false));
		setMacroVariableOutputLevel(provider.consumeIntAttr(
				"macroVarOutputLevel", 1));
		setDisplayDefaultValueAsBlank(provider.consumeBooleanAttr(
				"displayDefaultValueAsBlank", false));
		setValueClearedForNonSelectedModalChoiceGroup(provider
				.consumeBooleanAttr(
						"valueClearedForNonSelectedModalChoiceGroup", true));

		// The stored text is used exactly as written, matching the toString() output in
		// writeDefinition. configureAttributes, by contrast, upper-cases first.
		String lp = provider.consumeAttr("labelPlacement");

		if (lp != null) {
			this.setLabelPlacement(LabelPlacement.valueOf(lp));
		}

		String hp = provider.consumeAttr("hintPlacement");

		if (hp != null) {
			this.setHintPlacement(HintPlacement.valueOf(hp));
		}
		getLogger2().debug("consumeAttributes ran for ", getPromptName());

		// The application context arrives only through the reading options map. It is used
		// afterwards for delegated text lookups.
		PromptsReadingContext prContext = provider.getReadingContext();
		if (null != prContext && null != prContext.getOptionsMap()) {
			Map<String, Object> map = prContext.getOptionsMap();
			if (map
					.containsKey("com.ralnoro.uiconfig.ApplicationContext")) {
				setApplicationContext((ApplicationContext) map
						.get ("com.ralnoro.uiconfig.ApplicationContext"));
			}
		}
	}

	/**
	 * Reads the related objects (default value, localized texts, user
	 * information, dependencies, error message, help, scripts and UI
	 * configuration) of the prompt definition.
	 * 
	 * @param roHolder
	 *            the holder of the related object lists
	 * @throws SAXException
	 *             if the related objects cannot be read
	 */
	@Override
	@SASScope
	@SuppressWarnings("unchecked")
	public void consumeRelatedObjects(RelatedObjectListsHolder roHolder)
			throws SAXException {
		super.consumeRelatedObjects(roHolder);

		// The default value is read through setDefaultValue, so the subclass data type must
		// already be available when related objects are consumed.
		consumeDefaultValue(roHolder.consumeObjects("DefaultValue"));

		List labels = roHolder.consumeObjects("Label");
		if (!labels.isEmpty()) {
			Iterator iter = labels.iterator();
			getLogger2().debug("consumeRelObjects, setPromptLabel() on",
					getPromptName());
			while (iter.hasNext()) {
				LocalizedText text = (LocalizedText) iter.next();
				setPromptLabel(text.getText(), text.getLocale());
				getLogger2().debug("consumeRelObjects, setting label to:",
						text.getText());
			}
		}

		List descriptions = roHolder.consumeObjects("Description");
		if (!descriptions.isEmpty()) {
			Iterator iter = descriptions.iterator();
			getLogger2().debug("consumeRelObjects, setPromptDescrp() on",
					getPromptName());
			while (iter.hasNext()) {
				LocalizedText text = (LocalizedText) iter.next();
				setPromptDescription(text.getText(), text.getLocale());
				getLogger2().debug("consumeRelObjects, setting descrip to:",
						text.getText());
			}
		}

		List hints = roHolder.consumeObjects("Hint");
		Iterator hintIter = hints.iterator();
		while (hintIter.hasNext()) {
			LocalizedText text = (LocalizedText) hintIter.next();
			// Null entries are skipped.
			if (null != text) {
				setHint(text.getText(), text.getLocale());
			}
			getLogger2().debug("consumeRelObjects, setHint() on ",
					getPromptName());
		}

		List inlineHints = roHolder.consumeObjects("InlineHint");
		Iterator inlineHintIter = inlineHints.iterator();
		while (inlineHintIter.hasNext()) {
			LocalizedText text = (LocalizedText) inlineHintIter.next();
			if (null != text) {
				setInlineHint(text.getText(), text.getLocale());
			}
			getLogger2().debug("consumeRelObjects, setInlineHint() on ",
					getPromptName());
		}

		List userInfoList = roHolder.consumeObjects("UserInfo");
		Map map = MapText.convertMapTextListToMap(userInfoList);
		// A null map leaves the current user info in place.
		if (map != null) {
			// The persisted user info replaces the current user info entirely rather than merging
			// into it.
			this.mutableUserInfo = new UserInfo(map);
		}

		List promptDefList = roHolder.consumeObjects("AdditionalCascades");
		if (promptDefList.size() != 0) {
			// The consumed list is stored as is, without copying.
			setAdditionalCascadeDependencies(promptDefList);
			getLogger2().debug(
					"consumeRelObjects, setAdditionalCascadeDependencies() has size:",
					Integer.toString(getAdditionalCascadeDependencies().size()));
		}

		List attrDependencyList = roHolder.consumeObjects("AttributeDependencies");
		if (attrDependencyList.size() != 0) {
			setDependentPromptsForAttributes(attrDependencyList);
			getLogger2().debug(
					"consumeRelObjects, setDependentPromptsForAttributes() has size:",
					Integer.toString(attrDependencyList.size()));
		}

		List msgList = roHolder.consumeObjects("CustomErrorMessage");
		if (!msgList.isEmpty()) {
			// Only the first custom error message is used. Any further entries are ignored.
			this.customErrorMessage = (LocalizablePersistableString) msgList
					.get(0);
			getLogger2().debug("consumeRelObjects, set a custom error message.");
		}

		List helpList = roHolder.consumeObjects("PromptHelp");
		if (!helpList.isEmpty()) {
			Iterator iter = helpList.iterator();
			getLogger2().debug("consumeRelObjects, setPromptHelp() on",
					getPromptName());
			// Each help entry overwrites the previous one, so the last one wins.
			while (iter.hasNext()) {
				PromptHelp ph = (PromptHelp) iter.next();
				setPromptHelp(ph);
				getLogger2().debug("consumeRelObjects, setting label to:",
						ph.toString());
			}
		}

		List scriptList = roHolder.consumeObjects("Scripts");
		// An empty scripts list leaves any existing scripts untouched.
		if (!scriptList.isEmpty()) {
			Iterator iter = scriptList.iterator();
			// Scripts are keyed by action, so a later holder for the same action replaces an
			// earlier one.
			while (iter.hasNext()) {
				setScript((ScriptHolder) iter.next());
			}
			getLogger2().debug("consumeRelObjects, set some scripts.");
		}

		List uiConfigList = roHolder.consumeObjects("UIConfig");
		if (!uiConfigList.isEmpty()) {
			Iterator iter = uiConfigList.iterator();
			while (iter.hasNext()) {
				// Each configuration overwrites the previous one, so the last one wins.
				setUIConfiguration((UIConfigurationInterface) iter
						.next());
			}
			getLogger2().debug("consumeRelObjects, set ui config");
		}
	}

	/**
	 * Sets the default value of the prompt from a persisted list.
	 * 
	 * @param list
	 *            A list containing a BasePersistedValue which contains the
	 *            default value object.
	 */
	@SASScope
	@SuppressWarnings("unchecked")
	protected void consumeDefaultValue(List list) {
		if (!list.isEmpty()) {
			// Only the first persisted value is used. An empty list leaves the default as it is.
			BasePersistedValue value = (BasePersistedValue) list.get(0);
			setDefaultValue(value.getValue());
		}
	}

	/**
	 * Method to set all attributes stored as fields in the prompt definition
	 * when called with a Map of options.
	 * 
	 * @param options
	 *            a Map of options for the prompt definition
	 * @param context
	 *            a Map of context options, such as the locale
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void configureAttributes(Map<String, ?> options, Map<String, ?> context) {

		final Locale locale = PromptConfigurationFactory.getLocaleOption(context);
		// Localizations are applied first. The plain "label", "description", "hint" and
		// "inlineHint" options further down set text for the context locale, so they override a
		// localization for that same locale.
		if (options.containsKey("localizations")) {
			Object value;
			Map inputMap = (Map) options.get("localizations");
			if (inputMap != null) {
				Set<Map.Entry<String, Object>> entries = inputMap.entrySet();
				Iterator iterator = entries.iterator();
				Locale textLocale;
				Map<String, Object> _entries;
				LocalizableString _text;
				Map.Entry<String, Object> entry;
				Iterator localeTextIterator;
				Map.Entry<String, String> localeTextEntry;
				
				while (iterator.hasNext()) {
					
					entry = (Map.Entry<String, Object>) iterator.next();
					
					// Entries with a null key are skipped. Keys other than the five handled below
					// are ignored.
					if(entry.getKey() == null){
						continue;
					}
					else if("label".equals(entry.getKey())){
						value = entry.getValue();
						if(value instanceof Map){
							_entries = (Map<String, Object>) value;
							localeTextIterator = _entries.entrySet().iterator();
							while(localeTextIterator.hasNext()){
								localeTextEntry = (Map.Entry<String, String>) localeTextIterator.next();
								// Map keys are locale strings in XML form. Each one sets the text
								// for that locale only and leaves the other locales as they are.
								textLocale = XmlUtil.xmlToLocale(localeTextEntry.getKey());
								setPromptLabel(localeTextEntry.getValue(), textLocale);
							}
						}
						else if(value instanceof LocalizableString){
							// A LocalizableString replaces the whole set of locales, unlike the
							// map form, which only adds or overwrites.
							_text = (LocalizableString) value;
							setPromptLabels(_text);
						}
					}
					
					else if("description".equals(entry.getKey())){
						value = entry.getValue();
						if(value instanceof Map){
							_entries = (Map<String, Object>) value;
							localeTextIterator = _entries.entrySet().iterator();
							while(localeTextIterator.hasNext()){
								localeTextEntry = (Map.Entry<String, String>) localeTextIterator.next();
								textLocale = XmlUtil.xmlToLocale(localeTextEntry.getKey());
								setPromptDescription(localeTextEntry.getValue(), textLocale);
							}
						}
						else if(value instanceof LocalizableString){
							_text = (LocalizableString) value;
							
							setPromptDescriptions(_text);
						}
					}
					
					else if("hint".equals(entry.getKey())){
						value = entry.getValue();
						if(value instanceof Map){
							_entries = (Map<String, Object>) value;
							localeTextIterator = _entries.entrySet().iterator();
							while(localeTextIterator.hasNext()){
								localeTextEntry = (Map.Entry<String, String>) localeTextIterator.next();
								textLocale = XmlUtil.xmlToLocale(localeTextEntry.getKey());
								setHint(localeTextEntry.getValue(), textLocale);
							}
						}
						else if(value instanceof LocalizableString){
							_text = (LocalizableString) value;
							setHints(_text);
						}
						
					}
					
					else if("inlineHint".equals(entry.getKey())){
						value = entry.getValue();
						if(value instanceof Map){
							_entries = (Map<String, Object>) value;
							localeTextIterator = _entries.entrySet().iterator();
							while(localeTextIterator.hasNext()){
								localeTextEntry = (Map.Entry<String, String>) localeTextIterator.next();
								textLocale = XmlUtil.xmlToLocale(localeTextEntry.getKey());
								setInlineHint(localeTextEntry.getValue(), textLocale);
							}
						}
						else if(value instanceof LocalizableString){
							_text = (LocalizableString) value;
							setInlineHints(_text);
						}
						
					}
					
					else if("customErrorMessage".equals(entry.getKey())){
						value = entry.getValue();
						if(value instanceof Map){
							_entries = (Map<String, Object>) value;
							localeTextIterator = _entries.entrySet().iterator();
							while(localeTextIterator.hasNext()){
								localeTextEntry = (Map.Entry<String, String>) localeTextIterator.next();
								textLocale = XmlUtil.xmlToLocale(localeTextEntry.getKey());
								setCustomErrorMessage(localeTextEntry.getValue(), textLocale);
							}
						}
						else if(value instanceof LocalizableString){
							_text = (LocalizableString) value;
							setCustomErrorMessages(_text);
						}
					}
					
				}
				
				
			}
		}

		if (options.containsKey("promptId")) {
			setPromptID(PromptConfigurationFactory.getStringOption("promptId",
					options, context));
		}
		if (options.containsKey("name")) {
			setPromptName(PromptConfigurationFactory.getStringOption("name",
					options, context));
		}

		if (options.containsKey("hidden")) {
			setHidden(PromptConfigurationFactory.getBoolOption("hidden",
					options, context));
		}

		if (options.containsKey("stickyDefault")) {
			setStickyDefaultAllowed(PromptConfigurationFactory.getBoolOption(
					"stickyDefault", options, context));
		}

		if (options.containsKey("fixed")) {
			setFixed(PromptConfigurationFactory.getBoolOption("fixed", options,
					context));
		}

		if (options.containsKey("macroVarOutputLevel")) {
			setMacroVariableOutputLevel(PromptConfigurationFactory.getIntOption(
					"macroVarOutputLevel", options, context));
		}

		if (options.containsKey("displayDefaultValueAsBlank")) {
			setDisplayDefaultValueAsBlank(PromptConfigurationFactory.getBoolOption(
					"displayDefaultValueAsBlank", options, context));
		}

		if (options.containsKey("valueClearedForNonSelectedModalChoiceGroup")) {
			setValueClearedForNonSelectedModalChoiceGroup(PromptConfigurationFactory.getBoolOption(
					"valueClearedForNonSelectedModalChoiceGroup", options, context));
		}

		if (options.containsKey("label")) {
			setPromptLabel(PromptConfigurationFactory.getStringOption("label",
					options, context), locale);
		}

		if (options.containsKey("description")) {
			setPromptDescription(PromptConfigurationFactory.getStringOption(
					"description", options, context), locale);
		}

		if (options.containsKey("hint")) {
			setHint(PromptConfigurationFactory.getStringOption("hint", options,
					context), locale);
		}

		if (options.containsKey("inlineHint")) {
			setInlineHint(PromptConfigurationFactory.getStringOption(
					"inlineHint", options, context), locale);
		}

		// A String is parsed by the factory and an interface instance is used as given. Any other
		// value, including null, clears the UI configuration.
		if (options.containsKey("UIConfig")) {
			final Object uiConfig = options.get("UIConfig");
			if (uiConfig instanceof String) {
				setUIConfiguration(UIConfigurationFactory.newUIConfiguration((String) uiConfig));
			} else if (uiConfig instanceof UIConfigurationInterface) {
				setUIConfiguration((UIConfigurationInterface) uiConfig);
			} else {
				setUIConfiguration(null);
			}
		}

		if (options.containsKey("labelPlacement")) {
			String lp = (String) options.get("labelPlacement");

			// Placement names are upper-cased before lookup, so any case is accepted here. A null
			// value clears the placement.
			setLabelPlacement(lp != null ? LabelPlacement.valueOf(lp
					.toUpperCase()) : null);
		}

		if (options.containsKey("hintPlacement")) {
			String hp = (String) options.get("hintPlacement");

			this.setHintPlacement(hp != null ? HintPlacement.valueOf(hp
					.toUpperCase()) : null);
		}

		// Passing null stores a null default. That default is set, not cleared, so
		// isDefaultValueSet() returns true.
		if (options.containsKey("defaultValue")) {
			setDefaultValue(options.get("defaultValue"));
		}

		if (options.containsKey("UserInfo")) {
			final Object info = options.get ("UserInfo");
			// The existing user info is cleared whenever the option is present. A value that is
			// not a Map therefore leaves the user info empty. setUserInfo, by contrast, merges.
			getMutableUserInfo().clear ();
			if (info instanceof Map) {
				Map userInfoMap = (Map) info;
				Set entries = userInfoMap.entrySet();
				Iterator iterator = entries.iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					addUserInfo((String) entry.getKey(), (String)entry
							.getValue());
				}
			}
		}

		if (options.containsKey("scripts")) {
			Object scripts = options.get("scripts");
			if (scripts instanceof Collection) {
				Collection scriptCollection = (Collection) scripts;
				Iterator iterator = scriptCollection.iterator();
				while (iterator.hasNext()) {
					Object script = iterator.next();
					if (script instanceof ScriptHolder) {
						// Only ScriptHolder elements are taken. Each replaces any script already
						// held for the same action.
						setScript((ScriptHolder) script);
					}
				}
			}
		}

		// An empty collection leaves the current dependencies untouched. Elements that are not
		// AttributeDependencyInterface are dropped silently.
		if (options.containsKey("attributeDependencies")) {
			Object deps = options.get("attributeDependencies");
			if (deps instanceof Collection) {
				Collection depsCollection = (Collection) deps;
				if (!depsCollection.isEmpty()) {
					ArrayList<AttributeDependencyInterface> newAttDeps = new ArrayList<AttributeDependencyInterface>();
					Iterator iterator = depsCollection.iterator();
					while (iterator.hasNext()) {
						Object attDep = iterator.next();
						if (attDep instanceof AttributeDependencyInterface) {
							newAttDeps.add((AttributeDependencyInterface) attDep);
						}
					}
					setDependentPromptsForAttributes(newAttDeps);
				}
			}
		}

		if (options.containsKey("PromptHelp")) {
			// The value is cast directly, so anything other than a PromptHelp or null throws
			// ClassCastException.
			setPromptHelp((PromptHelp) options.get("PromptHelp"));
		}
		// The ID is logged through getPromptID(), which assigns an ID if none exists yet.
		getLogger2().debug("configurePrompt ran for ", getPromptID());
	}

	/**
	 * Gets the defaultValue object from the prompt definition
	 * 
	 * 
	 * @return a list containing a BasePersistedValue object to be written out
	 *         to XML SASProgramPrompts file.
	 * @see com.ralnoro.prompts.datatypes.values.BasePersistedValue
	 */
	@SASScope
	private List<PersistenceInterface> writeDefaultValue() {

		List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();

		if (isDefaultValueSet()) {
			Object defValue = getDefaultValue();
			// A null default yields no persisted value. The absent-default case never reaches this
			// point.
			if (defValue != null) {
				PersistenceInterface value = ValueUtil
						.getPersistableValue(defValue);

				if (value == null) {
					getLogger2().error(
							"writeDefaultValue(): Unable to get persistable value for "
									+ defValue,
							"class=" + defValue.getClass().getName());
					getLogger2()
							.error("writeDefaultValue(): " + getPromptName());
				}

				// The value is added to the list even after the failure is logged.
				list.add(value);
			}
		}

		return list;
	}

	/* PERSISTENCE METHODS */

	/**
	 * Write prompt-specific information about the prompt definition with respect
	 * to the XML schema.
	 * 
	 * 
	 * @param element -
	 *            a prompt definition converted to a DOM node
	 * @param writingContext -
	 *            the context of the write
	 * 
	 * @throws BackingStoreException -
	 *             if unable to write
	 * 
	 * @see com.ralnoro.util.xmlpersist.impl.AbstractPersistence#writeDefinition(org.w3c.dom.Element, com.ralnoro.util.xmlpersist.PromptsWritingContext)
	 */
	@SASScope
	@SuppressWarnings("unchecked")
	protected void writeDefinition(Element element,
			PromptsWritingContext writingContext)
			throws BackingStoreException {
		super.writeDefinition(element, writingContext);

		getLogger2().debug("Writing to DOM for definition:", getPromptName());

		// getPromptID() generates an ID if none exists yet, so writing always stores a non-null
		// promptId.
		XmlUtil.setAttr(element, "promptId", getPromptID());
		XmlUtil.setAttr(element, "name", getPromptName());
		// The last argument is the default that matches consumeAttributes. Changing it on one side
		// only alters how omitted attributes read back.
		XmlUtil.setBooleanAttr(element, "hidden", isHidden(), false);
		XmlUtil.setBooleanAttr(element, "stickyDefault",
				isStickyDefaultAllowed(), false);
		XmlUtil.setBooleanAttr(element, "fixed", isFixed(), false);
		XmlUtil.setIntAttr(element, "macroVarOutputLevel",
				getMacroVariableOutputLevel(),
				1);
		XmlUtil.setBooleanAttr(element, "displayDefaultValueAsBlank",
				isDisplayDefaultValueAsBlank(), false);
		XmlUtil
				.setBooleanAttr(
						element,
						"valueClearedForNonSelectedModalChoiceGroup",
						isValueClearedForNonSelectedModalChoiceGroup(), true);

		if (null != getLabelPlacement()) {
			XmlUtil.setAttr(element, "labelPlacement", getLabelPlacement()
					.toString());
		}

		if (null != getHintPlacement()) {
			XmlUtil.setAttr(element, "hintPlacement", getHintPlacement()
					.toString());
		}

		List list = PersistHelper.getAllText(this.promptLabel, null);

		if (!list.isEmpty()) {
			getLogger2().debug("Writing labels.");
			writeRelatedObjects(list, element, writingContext, "Label");
		}

		list = PersistHelper.getAllText(this.promptDescription, null);

		if (!list.isEmpty()) {
			getLogger2().debug("Writing descriptions.");
			writeRelatedObjects(list, element, writingContext, "Description");
		}

		// Hint and inlineHint are created in the constructor. These null checks matter only when a
		// setter has failed.
		if (this.hint != null) {
			list = PersistHelper.getAllText(this.hint, null);

			if (!list.isEmpty()) {
				getLogger2().debug("Writing hint.");
				writeRelatedObjects(list, element, writingContext, "Hint");
			}
		}

		if (this.inlineHint != null) {
			list = PersistHelper.getAllText(this.inlineHint, null);

			if (!list.isEmpty()) {
				getLogger2().debug("Writing inline hint.");
				writeRelatedObjects(list, element, writingContext, "InlineHint");
			}
		}

		// A set default of null produces an empty list from writeDefaultValue.
		if (isDefaultValueSet()) {
			getLogger2().debug("Writing defaultValue.");
			writeRelatedObjects(writeDefaultValue(), element, writingContext,
					"DefaultValue");
		}

		// The live user info is persisted, and it may still be null if it was never touched.
		list = getUserInfoAsText(this.mutableUserInfo);

		if (null != list && !list.isEmpty()) {
			getLogger2().debug("Writing userInfo.");
			writeRelatedObjects(list, element, writingContext, "UserInfo");
		}

		if (!getAdditionalCascadeDependencies().isEmpty()) {
			List<PersistenceInterface> relatedObjects = new ArrayList<PersistenceInterface>();
			// The dependencies must be persistable for this to be written as a related-object
			// list.
			relatedObjects.addAll(getAdditionalCascadeDependencies());
			writeRelatedObjects(relatedObjects, element, writingContext,
					"AdditionalCascades");
		}

		if (getDependentPromptsForAttributes() != null
				&& getDependentPromptsForAttributes().size() > 0) {
			List<PersistenceInterface> relatedObjects = new ArrayList<PersistenceInterface>();
			relatedObjects.addAll(getDependentPromptsForAttributes());
			writeRelatedObjects(relatedObjects, element, writingContext,
					"AttributeDependencies");
		}

		if (null != this.customErrorMessage) {
			getLogger2().debug("writing custom error message");
			List<PersistenceInterface> relatedObjects = new ArrayList<PersistenceInterface>();
			relatedObjects.add(this.customErrorMessage);
			writeRelatedObjects(relatedObjects, element, writingContext,
					"CustomErrorMessage");
		}

		if (null != this.scripts && !this.scripts.isEmpty()) {
			getLogger2().debug("writing script holders."); 
			List<PersistenceInterface> relatedObjects = new ArrayList<PersistenceInterface>();
			// Scripts are written one per action, in the map's iteration order.
			for (ScriptHolder sh : scripts.values()) {
				relatedObjects.add(sh);
			}
			writeRelatedObjects(relatedObjects, element, writingContext,
					"Scripts");
		}

		if (this.uiConfig != null) {
			List<PersistenceInterface> relatedObjects = new ArrayList<PersistenceInterface>(
					1);
			relatedObjects.add(this.uiConfig);
			writeRelatedObjects(relatedObjects, element, writingContext,
					"UIConfig");
		}
		
		if(this._promptHelp != null){
			List<PersistenceInterface> relatedObjects = new ArrayList<PersistenceInterface>(
			1);
			relatedObjects.add(this._promptHelp);
			writeRelatedObjects(relatedObjects, element, writingContext,
			"PromptHelp");
			
		}
	}

	/**
	 * Return a List of UserInfo as PersistenceInterface objects.
	 * 
	 * @param userInfo -
	 *            UserInfoInterface object
	 * 
	 * @return an empty list if the object is empty; otherwise a list with
	 *         UserInfo objects.
	 */
	protected final List<PersistenceInterface> getUserInfoAsText(
			MutableUserInfoInterface userInfo) {
		return PromptUtil.getUserInfoAsText(userInfo);
	}

	@SASScope
	public Collection getLocales() {

		// Only the locales that have a label are reported. Locales that appear only in
		// descriptions or hints are not included.
		return this.promptLabel.getLocales();
	}

	/**
	 * Get some information about the prompt in distinct properties that a
	 * resource bundle can understand.
	 * 
	 * @param locale -
	 *            the locale specified
	 * 
	 * @return a PropertyList object containing the prompt information
	 * @see MultiLocaleProperties#getLocalizableProperties(java.util.Locale)
	 */
	@SASScope
	public PropertyList getLocalizableProperties(Locale locale) {
		ValidateArg.notNull(locale, "locale");

		PropertyList propertyList = new PropertyList();
		getLogger2().debug("getLocalizableProperties for prompt",
				getPromptName());

		// Label and description are always added, even when their text is null. Hints are added
		// only when they are non-null.
		propertyList.addProperty("Label",
				getPromptLabel(locale));
		propertyList.addProperty("Description",
				getPromptDescription(locale));

		if (null != getHint(locale)) {
			getLogger2().debug("adding hint to localizableProperties");
			propertyList.addProperty("Hint",
					getHint(locale));
		}

		// Inline hints follow the same rule as hints: they are added only when they are non-null.
		if (null != getInlineHint(locale)) {
			getLogger2().debug("adding inline hint to localizableProperties");
			propertyList.addProperty("InlineHint",
					getInlineHint(locale));
		}

		// An absent custom error message reads as "", so the entry is added only when the message
		// has text.
		if (getCustomErrorMessage(locale).length() > 0) {
			getLogger2().debug(
					"adding custom error msg to localizableProperties");
			propertyList.addProperty("CustomErrorMessage",
					getCustomErrorMessage(locale));
		}
		
		// The help's own properties are nested as a single PropertyList under one key.
		if(null != getPromptHelp()){
			getLogger2().debug("adding Prompt help to localizableProperties");
			propertyList.addProperty("PromptHelp", getPromptHelp().getLocalizableProperties(locale));
		}

		return propertyList;
	}

	/**
	 * Set the prompt information using specific property keys using the
	 * locale-specific information from an external resource.
	 * 
	 * @param locale -
	 *            the locale specified
	 * @param map -
	 *            a PropertyMap object containing information to use for
	 *            localizing the prompt
	 * @see MultiLocaleProperties#setLocalizableProperties(java.util.Locale,
	 *      com.ralnoro.storage.editableproperties.PropertyMap)
	 */
	@SASScope
	public void setLocalizableProperties(Locale locale, PropertyMap map) {
		ValidateArg.notNull(locale, "locale");
		ValidateArg.notNull(map, "property map");

		getLogger2().debug("setLocalizableProperties on prompt:",
				getPromptName());

		// Only keys present in the map are changed. Absent keys leave the current text for that
		// locale as it is.
		if (map.containsProperty("Label")) {
			setPromptLabel(map.getProperty("Label"),
					locale);
		}

		if (map.containsProperty("Description")) {
			setPromptDescription(map
					.getProperty("Description"), locale);
		}

		if (map.containsProperty("Hint")) {
			setHint(map.getProperty("Hint"), locale);
		}

		if (map.containsProperty("InlineHint")) {
			setInlineHint(map.getProperty("InlineHint"),
					locale);
		}

		if(map.containsProperty("CustomErrorMessage")){
			getLogger2().debug(
			"setting custom error msg from localizableProperties");
			setCustomErrorMessage(map.getProperty("CustomErrorMessage"), locale);
		}
		if(null != getPromptHelp()){
			getLogger2().debug("setting prompthelp  from localizableProperties");
		   // The prompt help receives the same map and picks out its own keys.
		   getPromptHelp().setLocalizableProperties(locale, map);
		}
	}

	/**
	 * Get some information about the prompt in distinct properties that a
	 * resource bundle can understand.
	 * 
	 * @return a PropertyList object containing the prompt information for the
	 *         default locale.
	 * 
	 * @see com.ralnoro.storage.editableproperties.MultiLocaleProperties#getLocalizableProperties()
	 */
	public PropertyList getLocalizableProperties() {
		return getLocalizableProperties(Locale.getDefault());

	}

	/**
	 * Set the prompt information using specific property keys using the
	 * locale-specific information from an external resource.
	 * 
	 * @param map -
	 *            a PropertyMap object containing information to use for
	 *            localizing the prompt for the default locale.
	 * @see com.ralnoro.storage.editableproperties.MultiLocaleProperties#setLocalizableProperties(com.ralnoro.storage.editableproperties.PropertyMap)
	 */
	public void setLocalizableProperties(PropertyMap map) {
		setLocalizableProperties(Locale.getDefault(), map);
	}

	/**
	 * Does nothing.
	 * 
	 * @see com.ralnoro.storage.editableproperties.MultiLocaleProperties#beginLocalization()
	 */
	@SASScope
	public void beginLocalization() {

	}

	/**
	 * Does nothing.
	 * 
	 * @see com.ralnoro.storage.editableproperties.MultiLocaleProperties#endLocalization()
	 */
	@SASScope
	public void endLocalization() {

	}

	@SuppressWarnings("unchecked")
	public List<?> getAttributeDescriptors(final Locale myLocale) {

		// A null locale falls back to the default locale.
		Locale locale = null;
		if (myLocale != null) {
			locale = myLocale;
		} else {
			locale = Locale.getDefault();
		}

		AttributeGroup general = new AttributeGroup("General");
		AttributeGroup hiddenGroup = new AttributeGroup("Hidden");
		// This group is built but flagged not visible. It carries attributes that are persisted
		// but not meant for display.
		hiddenGroup.setVisible(false);
		AttributeGroup presentation = new AttributeGroup("Presentation");
		AttributeGroup value = new AttributeGroup("Value");

		List attributeList = new ArrayList();

		// Label, inline hint and description names are lower-cased to form the attribute keys.
		general.getAttributes().add(
				new AttributeDescriptor("Label"
						.toLowerCase(),
						"Label".toLowerCase(),
						"String", getPromptLabel(locale), null, true,
						true));

		general.getAttributes().add(
				new AttributeDescriptor("InlineHint"
						.toLowerCase(),
						"InlineHint".toLowerCase(),
						"String", getInlineHint(locale), null, true,
						true));
		general.getAttributes().add(
				new AttributeDescriptor("Description"
						.toLowerCase(),
						"Description".toLowerCase(),
						"String", getPromptDescription(locale), null,
						true, true));

		// The promptId descriptor is neither editable nor required, and it always holds a non-null
		// ID.
		hiddenGroup.getAttributes().add(
				new AttributeDescriptor("promptId",
						"promptId", "String",
						getPromptID(), null, false, false));

		general.getAttributes().add(
				new AttributeDescriptor("name",
						"name", "String",
						getPromptName(), null, true, true));

		general.getAttributes().add(
				new AttributeDescriptor("hidden",
						"hidden", "boolean",
						Boolean.valueOf(isHidden()), Boolean.valueOf(false),
						true, true));

		hiddenGroup.getAttributes().add(
				new AttributeDescriptor("stickyDefault",
						"stickyDefault",
						"boolean", Boolean
								.valueOf(isStickyDefaultAllowed()), Boolean
								.valueOf(false), true, true));

		general.getAttributes().add(
				new AttributeDescriptor("fixed",
						"fixed", "boolean", Boolean
								.valueOf(isFixed()), Boolean.valueOf(false),
						true, true));

		hiddenGroup.getAttributes().add(
				new AttributeDescriptor(
						"displayDefaultValueAsBlank",
						"displayDefaultValueAsBlank",
						"boolean", Boolean
								.valueOf(isDisplayDefaultValueAsBlank()),
						Boolean.valueOf(false), true, true));

		hiddenGroup
				.getAttributes()
				.add(
						new AttributeDescriptor(
								"valueClearedForNonSelectedModalChoiceGroup",
								"valueClearedForNonSelectedModalChoiceGroup",
								"boolean",
								Boolean.valueOf(isValueClearedForNonSelectedModalChoiceGroup()),
								Boolean.valueOf(true), true, true));

		AttributeDescriptor attribute = new AttributeDescriptor(
				"macroVarOutputLevel",
				"macroVarOutputLevel", "int",
				Integer.valueOf(getMacroVariableOutputLevel()), Integer
						.valueOf(1),
				true, true);

		// The two values offered for the output level are 2 (with details) and 1 (without
		// details). 1 is the default.
		ArrayList possibleValues = new ArrayList();
		possibleValues
				.add(new ValueItem("outputLevelDetails", Integer.valueOf(2)));
		possibleValues
				.add(new ValueItem("outputLevelNoDetails", Integer.valueOf(1)));
		attribute.setPossibleValues(possibleValues);
		hiddenGroup.getAttributes().add(attribute);

		if (isDefaultValueSet()) {
			value.getAttributes().add(
					new AttributeDescriptor("DefaultValue", "DefaultValue",
							"Object", getDefaultValue(), null, true,
							true));
		}

		// This produces "hint", the same key that configureAttributes reads.
		String hintString = Character.toLowerCase("Hint"
				.charAt(0))
				+ "Hint".substring(1);

		general.getAttributes().add(
				new AttributeDescriptor(hintString, hintString,
						"String", getHint(locale), null, true, true));

		presentation.getAttributes().add(
				new AttributeDescriptor("labelPlacement",
						"labelPlacement",
						"String",
						getLabelPlacement() != null ? getLabelPlacement()
								.toString() : null, null, true, true));

		presentation.getAttributes().add(
				new AttributeDescriptor("hintPlacement",
						"hintPlacement", "String",
						getHintPlacement() != null ? getHintPlacement()
								.toString() : null, null, true, true));

		attributeList.add(general);
		attributeList.add(presentation);
		// The Value group appears only when a default is set, which keeps getDefaultValue() from
		// throwing.
		if (!value.getAttributes().isEmpty()) {
			attributeList.add(value);
		}
		attributeList.add(hiddenGroup);
		return attributeList;
	}

	public List<AttributeDependencyInterface> getDependentPromptsForAttributes() {

		if (this.attributeDependencies == null) {
			return Collections.emptyList();
		}
		// A fresh copy is returned on every call, so changing the result does not change the
		// definition.
		return new CopyOnWriteArrayList<AttributeDependencyInterface>(
				this.attributeDependencies);
	}

	public void setDependentPromptsForAttributes(
			List<AttributeDependencyInterface> dependencies) {
		// The list is stored without copying.
		this.attributeDependencies = dependencies;
	}

	protected Map<String, String> getConstraints(Locale locale) {
		Map<String, String> retVal = new HashMap<String, String>();
		// These keys are the substitution values for the custom error message template. The map is
		// mutable, so an override can add more keys.
		retVal.put("NAME", this.getPromptName());
		retVal.put("LABEL", this
				.getPromptLabel(locale));
		return retVal;
	}

	/**
	 *@see PromptDefinitionInterface#getCustomErrorMessage(java.util.Locale)
	 */
	public String getCustomErrorMessage(Locale locale) {
		String retVal = "";
		// With no custom message the result is "", never null. The locale is checked only when a
		// message exists.
		if (null != this.customErrorMessage) {
			ValidateArg.notNull(locale, "locale");
			String msg = PromptUtil.getDelegatedText(this.customErrorMessage,
					locale, getApplicationContext());
			SimpleTemplate2 template = new SimpleTemplate2(msg,
					getConstraints(locale));
			// Placeholders in the message are delimited with '^' and filled from getConstraints.
			template.setMarker('^');
			retVal = template.format();
		}
		getLogger2().debug("getCustomErrorMessage() returns:", retVal);
		return retVal;
	}

	/**
	 *@see PromptDefinitionInterface#getCustomErrorMessages()
	 */
	public LocalizableString getCustomErrorMessages() {

		if (this.customErrorMessage != null) {
			try {
				// A failed clone returns null, the same as having no message.
				return (LocalizableString) this.customErrorMessage.clone();
			} catch (CloneNotSupportedException e) {
				getLogger2().error(e.getMessage(), e);
				return null;
			}
		}

		return null;
	}

	/**
	 *@see MutablePromptDefinitionInterface#setCustomErrorMessage(java.lang.String, java.util.Locale)
	 */
	public void setCustomErrorMessage(String errorMessage, @NotNull Locale locale) {
		// A locale is required even when only clearing text.
		ValidateArg.notNull(locale, "locale");
		if(null == this.customErrorMessage){
			this.customErrorMessage = new LocalizablePersistableString();
		}
		if(null == errorMessage){
			this.customErrorMessage.clearText(locale);
			}
		this.customErrorMessage.setText(errorMessage, locale);
	}

	/**
	 *@see MutablePromptDefinitionInterface#setCustomErrorMessages(com.ralnoro.util.LocalizableString)
	 */
	public void setCustomErrorMessages(LocalizableString customErrorMessages) {

		// The given strings are wrapped in a persistable string so that they can be written as a
		// related object.
		this.customErrorMessage = new LocalizablePersistableString(
				customErrorMessages);
	}

	/**
	 * @see PromptDefinitionInterface#getScript(PromptAction)
	 */
	public ScriptHolder getScript(PromptAction promptAction) {
		ValidateArg.notNull(promptAction, "promptAction");

		if (null == this.scripts) {
			// The map is created on a read as well, so an empty map and a missing map behave the
			// same for callers.
			this.scripts = new HashMap<PromptAction, ScriptHolder>();
		}

		return this.scripts.get(promptAction);
	}

	/**
	 * @see MutablePromptDefinitionInterface#setScript(ScriptHolder)
	 */
	public void setScript(ScriptHolder scriptHolder) {
		ValidateArg.notNull(scriptHolder, "scriptHolder");
		// Both the action and the type are required. The action is the key, so each action holds
		// at most one script.
		ValidateArg.notNull(scriptHolder.getAction(),
				"scriptHolder.getAction()");
		ValidateArg.notNull(scriptHolder.getType(), "scriptHolder.getType()");
		if (null == this.scripts) {
			this.scripts = new ConcurrentHashMap<PromptAction, ScriptHolder>();
		}
		this.scripts.put(scriptHolder.getAction(), scriptHolder);
	}

	/**
	 * @see MutablePromptDefinitionInterface#removeScript(PromptAction)
	 */
	public void removeScript(PromptAction promptAction) {
		if (null != this.scripts) {
			this.scripts.remove(promptAction);
		}
	}

	/**
	 * @see PromptDefinitionInterface#getScripts()
	 */
	public Collection<ScriptHolder> getScripts() {
		if (null != this.scripts) {
			// This is a read-only view over the live map values. It reflects later setScript and
			// removeScript calls.
			return Collections.unmodifiableCollection(this.scripts.values());
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Gets the User Interface information about the prompt.
	 * 
	 * @return the UI information about the prompt
	 */
	public UIConfigurationInterface getUIConfiguration() {
		return this.uiConfig;
	}

	/**
	 * Sets the User Interface information about the prompt.
	 * 
	 * @param uiConfig
	 *            the UI information about the prompt.
	 */
	public void setUIConfiguration(UIConfigurationInterface uiConfig) {
		this.uiConfig = uiConfig;
	}

	public String getInlineHint(Locale locale) {

		return PromptUtil.getDelegatedText(this.inlineHint, locale,
				getApplicationContext());
	}

	public LocalizableString getInlineHints() {
		try {
			return (LocalizableString) this.inlineHint.clone();
		} catch (CloneNotSupportedException e) {
			getLogger2().error(e.getMessage(), e);
			return null;
		}
	}

	public void setInlineHint(String inlineHint, Locale locale) {
		this.inlineHint.setText(inlineHint, locale);
	}

	public void setInlineHints(LocalizableString inlineHint) {
		try {
			// On failure the previous inline hints are kept.
			this.inlineHint = (LocalizableString) inlineHint.clone();
		} catch (CloneNotSupportedException e) {
			getLogger2().error(e.getMessage(), e);
		}
	}

	public LabelPlacement getLabelPlacement() {
		return this.labelPlacement;
	}

	public void setLabelPlacement(LabelPlacement labelPlacement) {
		this.labelPlacement = labelPlacement;
	}

	public HintPlacement getHintPlacement() {
		return this.hintPlacement;
	}

	public void setHintPlacement(HintPlacement hintPlacement) {
		this.hintPlacement = hintPlacement;
	}

	/**
	 * Returns the persistence version needed for the properties set on this
	 * definition. Newer properties raise the version; when none of them are
	 * set, the version of the superclass is returned.
	 * 
	 * @see AbstractPersistence
	 * 
	 */
	public String getVersion() {
		// The checks run from the newest version to the oldest, and the first match wins. For
		// example, a definition with both a hint placement and a custom error message reports
		// "2.1", not "1.1". A new property must go into the branch for the version that introduced
		// it. If nothing matches, the superclass version stands.
		String tempVersion = super.getVersion();
		getLogger2().debug("super's version is", tempVersion);

		if (getUIConfiguration() instanceof BaseUIConfiguration
				&& !((BaseUIConfiguration) getUIConfiguration()).getOptions()
						.isEmpty()) {
			tempVersion = "2.2";
		}

		else if (null != this.getHintPlacement() || null != this.getPromptHelp()) {
			tempVersion = "2.1";
		} else if (!this.getScripts().isEmpty()
				|| !this.getDependentPromptsForAttributes().isEmpty()
				|| !this.isValueClearedForNonSelectedModalChoiceGroup()) {
			tempVersion = "2.0";

		} else if (null != getUIConfiguration()
				|| null != this.customErrorMessage
				|| !this.getInlineHints().getLocales().isEmpty()
				|| this.isDisplayDefaultValueAsBlank()) {

			// An inline hint in any locale, a custom message, any UI configuration or blank
			// default display requires at least 1.1.
			tempVersion = "1.1";
		}

		getLogger2().debug("version is", tempVersion);
		return tempVersion;
	}

	public final ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public final void setApplicationContext(ApplicationContext applicationContext) {
		// The context is stored by reference. Label, description, hint and error message lookups
		// go through it.
		this.applicationContext = applicationContext;
		getLogger2().debug("setApplicationContext on", getPromptName());

	}

}
