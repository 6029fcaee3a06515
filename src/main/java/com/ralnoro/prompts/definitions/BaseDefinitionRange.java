package com.ralnoro.prompts.definitions;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.datatypes.BaseRangeDataType;
import com.ralnoro.prompts.PromptConfigurationFactory;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.text.Message;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.Strings;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.LocalizedText;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Abstract definition for range-based prompts, usually with numeric or date/time values.
 */
@SASScope("ALL")
public abstract class BaseDefinitionRange extends PromptDefinition implements MutableBaseDefinitionRangeInterface {

    /**
     * Resource bundle key prefix for this class.
     */
    public static final String RB_KEY = "BaseDefinitionRange.";

    private static final long serialVersionUID = -6378942618421084734L;

    /**
     * The internal <code>LocalizableString</code> that contains the various translations of the label
     * for the minimum edge of the range.
     */
    private LocalizableString minLabel;

    /**
     * The internal <code>LocalizableString</code> that contains the various translations of the label
     * for the maximum edge of the range.
     */
    private LocalizableString maxLabel;

    /**
     * Whether the range specification is required.  The default value = <code>false</code>.
     */
    private boolean required;

    /**
     * Constructs a <code>BaseDefinitionRange</code> with no name.
     */
    public BaseDefinitionRange() {
        super();
        init();
    }

    /**
     * Constructs a <code>BaseDefinitionRange</code> with the supplied values
     *
     * @param promptName name of the prompt.
     */
    public BaseDefinitionRange(final String promptName) {
        super(promptName);
        init();
    }

    /**
     * Both constructors run this after the superclass constructor, so minLabel and maxLabel are
     * non-null once construction finishes and required starts out false.
     */
    private void init() {
        required = false;
        minLabel = new LocalizableString();
        maxLabel = new LocalizableString();
    }

    /* (non-Javadoc)
     * @see com.ralnoro.prompts.definitions.MutableBaseDefinitionRangeInterface#getMaxLabel(java.util.Locale)
     */
    @Override
    public String getMaxLabel(final Locale locale) {
        // First, attempt to retrieve the label.
        String label = this.maxLabel.getText(locale);
        // If the max label is not set, return the system default.
        if (label == null) {
            // A null text means no translation is stored for this locale, so the resource-bundle
            // default under maxLabel.txt is returned instead.
            label = this.getDefaultMaxLabel(locale);
        }
        return label;
    }

    /**
     * Returns a copy of the maximum edge (Maximum) label.
     * @return copy of the maxLabel LocalizableString, or <code>null</code> if it cannot be copied.
     */
    public LocalizableString getMaxLabels() {
        if (this.maxLabel != null) {
            try {
                // A clone is returned so callers cannot change this definition's translations
                // through the result; if cloning fails the error is logged and null is returned.
                return (LocalizableString) this.maxLabel.clone();
            } catch (CloneNotSupportedException e) {
                getLogger2().error(e.getMessage(), e);
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.prompts.definitions.MutableBaseDefinitionRangeInterface#setMaxLabel(java.lang.String, java.util.Locale)
     */
    @Override
    public void setMaxLabel(final String maxLabelValue, final Locale locale) {
        // A value equal to the locale's default is not stored and clears an earlier one, so that
        // locale is unset and follows the resource default. Unset locales are left out of
        // writeDefinition and getLocalizableProperties.
        final String defaultLabel = this.getDefaultMaxLabel(locale);
        if (!Strings.equal(defaultLabel, maxLabelValue, false, false)) {
            this.maxLabel.setText(maxLabelValue, locale);
        } else {
            this.maxLabel.clearText(locale);
        }
    }

    /**
     * Sets the maximum edge (Maximum)  label translation collection.
     * @param labels the collection of translations for the maximum edge label of the range.
     */
    public void setMaxLabels(final LocalizableString labels) {
        try {
            // A clone is stored so later changes to the caller's object do not reach this
            // definition. labels must not be null. If cloning fails the error is logged and the
            // previous translations are kept.
            maxLabel = (LocalizableString) labels.clone();
        } catch (CloneNotSupportedException e) {
            getLogger2().error(e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.prompts.definitions.MutableBaseDefinitionRangeInterface#getMinLabel(java.util.Locale)
     */
    @Override
    public String getMinLabel(final Locale locale) {
        // First, attempt to retrieve the label.
        String label = this.minLabel.getText(locale);
        // If the minimum label is not set, return the system default.
        if (label == null) {
            // Same fallback as getMaxLabel, using the minLabel.txt resource.
            label = this.getDefaultMinLabel(locale);
        }
        return label;
    }

    /**
     * Returns a copy of the minimum edge (Minimum) label.
     * @return minLabel clone.
     */
    public LocalizableString getMinLabels() {
        if (this.minLabel != null) {
            try {
                // Same copy rule as getMaxLabels: callers get a clone, or null after a logged
                // clone failure.
                return (LocalizableString) minLabel.clone();
            } catch (CloneNotSupportedException e) {
                getLogger2().error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Returns the default maximum edge label (Maximum) string.
     * @param locale the locale of the desired resourced string.
     * @return the default maximum label.
     */
    protected String getDefaultMaxLabel(final Locale locale) {
        // Subclasses can override this to supply their own default. setMaxLabel compares against
        // the value returned here to decide whether to store a label.
        return RB.getStringResource(RB_KEY, "maxLabel.txt", locale);
    }

    /**
     * Returns the default minimum edge label (Minimum) string.
     * @param locale the locale of the desired resourced string.
     * @return the default minimum label.
     */
    protected String getDefaultMinLabel(final Locale locale) {
        return RB.getStringResource(RB_KEY, "minLabel.txt", locale);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.prompts.definitions.MutableBaseDefinitionRangeInterface#setMinLabel(java.lang.String, java.util.Locale)
     */
    @Override
    public void setMinLabel(final String minLabelValue, final Locale locale) {
        // As in setMaxLabel, a value equal to the default leaves this locale unset so it follows
        // the resource default, even after a custom label.
        final String defaultLabel = this.getDefaultMinLabel(locale);
        if (!Strings.equal(defaultLabel, minLabelValue, false, false)) {
            this.minLabel.setText(minLabelValue, locale);
        } else {
            this.minLabel.clearText(locale);
        }
    }

    /**
     * Sets the minimum edge (Minimum)  label translation collection.
     * @param labels the collection of translations for the minimum edge label of the range.
     */
    public void setMinLabels(final LocalizableString labels) {
        try {
            // As in setMaxLabels, labels must not be null and a failed clone keeps the previous
            // translations.
            minLabel = (LocalizableString) labels.clone();
        } catch (CloneNotSupportedException e) {
            getLogger2().error(e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.prompts.definitions.MutableBaseDefinitionRangeInterface#isRequired()
     */
    @Override
    public boolean isRequired() {
        return this.required;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.prompts.definitions.MutableBaseDefinitionRangeInterface#setRequired(boolean)
     */
    @Override
    public void setRequired(final boolean required) {
        this.required = required;
    }

    /**
     * A utility method for adding basic errors to a map.
     * @param errors The present map containing the accumulated errors, or <code>null</code> if no errors have been previously found.
     * @param errorCode A bitmask of error flags representing the basic field-specific type(s) of errors found.
     * @param value The value to be analyzed and evaluated as a possible source of any such errors.
     * @param defaultValue If <i>true</i>, error messages will be constructed for errors in the default value; otherwise, it will be for an in-use field.
     * @param locale The locale for which the error message String should be returned.
     * @return The current map of errors after any and all appropriate checking and addition of errors has been completed.
     */
    protected Collection<ValidationEntry> populateMapWithErrorsForValue(Collection<ValidationEntry> errors, final long errorCode, final Object value, final boolean defaultValue,
                                                                        final Locale locale)
    {
        // Check for possible errors, as indicated by the "errorCode" bitmask.
        // An Object[] value must hold exactly two non-null elements for the range.
        if ((errorCode & 1L) == 1L) {
            // Only bit 1 of errorCode is examined here; other bits are ignored. An Object[] of the
            // wrong shape, for example length 1 or {a, null}, gets the "only one value" message.
            // Any other value gets the invalid-object message, worded for either the default value
            // or the in-use value.
            if ((value instanceof Object[]) && ((((Object[]) value).length != 2) || (((Object[]) value)[0] == null) || (((Object[]) value)[1] == null))) {
                // The result of addError is always kept because the incoming collection may be
                // null when no errors have been found yet.
                errors = PromptUtil.addError(errors, 1L, RB.getStringResource(RB_KEY, "onlyOneValue.txt", locale));
            } else {
                // defaultValue of true indicates this is for defaultValue, so set the key appropriately.
                if (defaultValue) {
                    errors = PromptUtil.addError(errors, 1L, RB.getStringResource(RB_KEY, "invalidDefaultObject.txt", locale));
                } else {
                    errors = PromptUtil.addError(errors, 1L, RB.getStringResource(RB_KEY, "invalidObject.txt", locale));
                }
            }
        }
        return errors;
    }

    /**
     * A utility method for adding range-specific errors to a map.
     * @param errors The present map containing the accumulated errors, or <code>null</code> if no errors have been previously found.
     * @param errorCode A bitmask of error flags representing the basic field-specific type(s) of errors found.
     * @param defaultValue If <i>true</i>, error messages will be constructed for errors in the default value; otherwise, it will be for an in-use field.
     * @param locale The locale for which the error message String should be returned.
     * @param value The value to be analyzed and evaluated as a possible source of any such errors.
     * @param minValue The lower range edge value, for inclusion in any applicable display messages.
     * @param maxValue The upper range edge value, for inclusion in any applicable display messages.
     * @return The current map of errors after any and all appropriate checking and addition of errors has been completed.
     */
    protected Collection<ValidationEntry> populateErrorsForMinMax(Collection<ValidationEntry> errors, final long errorCode, final boolean defaultValue, final Locale locale, final Object value,
                                                                  final Object minValue, final Object maxValue)
    {
        // Check for possible errors, as indicated by the "errorCode" bitmask.
        if ((errorCode & 2048L) == 2048L) {
            // Each bit is tested separately, so one call can add several entries. For example,
            // errorCode 2048 | 1048576 adds the range-invalid message and then the below-minimum
            // one. Entries are added in the order 2048, 2097152, 1048576, 4194304, 8388608. This
            // message shows the whole value through the prompt data type, while the ones below
            // show a single edge.
            if (defaultValue) {
                errors = PromptUtil.addError(errors, 2048L, Message.format(RB.getStringResource(RB_KEY, "defaultValueRangeInvalid.fmt.txt", locale), (getPromptDataType()).getDisplayString(
                                                                                                                                                                               value, locale)));
            } else {
                errors = PromptUtil.addError(errors, 2048L, Message.format(RB.getStringResource(RB_KEY, "valueRangeInvalid.fmt.txt", locale), getPromptDataType().getDisplayString(
                                                                                                                                                                  value, locale)));
            }
        }
        if ((errorCode & 2097152L) == 2097152L) {
            if (defaultValue) {
                // Messages about exceeding the upper edge quote maxValue; messages about falling
                // below the lower edge quote minValue.
                errors = PromptUtil.addError(errors, 2097152L, Message.format(RB.getStringResource(RB_KEY, "defaultValueMinValueAboveMax.fmt.txt", locale),
                                                                                                        formatIndividualValue(maxValue, locale)));
            } else {
                errors = PromptUtil.addError(errors, 2097152L, Message.format(RB.getStringResource(RB_KEY, "minValueAboveMax.fmt.txt", locale),
                                                                                                        formatIndividualValue(maxValue, locale)));
            }
        }
        if ((errorCode & 1048576L) == 1048576L) {
            if (defaultValue) {
                errors = PromptUtil.addError(errors, 1048576L, Message.format(RB.getStringResource(RB_KEY, "defaultValueMinValueBelowMin.fmt.txt", locale),
                                                                                                                formatIndividualValue(minValue, locale)));
            } else {
                errors = PromptUtil.addError(errors, 1048576L, Message.format(RB.getStringResource(RB_KEY, "minValueBelowMin.fmt.txt", locale),
                                                                                                                formatIndividualValue(minValue, locale)));
            }
        }
        if ((errorCode & 4194304L) == 4194304L) {
            if (defaultValue) {
                errors = PromptUtil.addError(errors, 4194304L, Message.format(RB.getStringResource(RB_KEY, "defaultValueMaxValueBelowMin.fmt.txt", locale),
                                                                                                                formatIndividualValue(minValue, locale)));
            } else {
                errors = PromptUtil.addError(errors, 4194304L, Message.format(RB.getStringResource(RB_KEY, "maxValueBelowMin.fmt.txt", locale),
                                                                                                                formatIndividualValue(minValue, locale)));
            }
        }
        if ((errorCode & 8388608L) == 8388608L) {
            if (defaultValue) {
                errors = PromptUtil.addError(errors, 8388608L, Message.format(RB.getStringResource(RB_KEY, "defaultValueMaxValueAboveMax.fmt.txt", locale),
                                                                                                                   formatIndividualValue(maxValue, locale)));
            } else {
                errors = PromptUtil.addError(errors, 8388608L, Message.format(RB.getStringResource(RB_KEY, "maxValueAboveMax.fmt.txt", locale),
                                                                                                                   formatIndividualValue(maxValue, locale)));
            }
        }
        return errors;
    }

    /**
     * Simple utility method to support formatting of values.
     * @param value The value to be formatted.
     * @param locale The locale for which the formatted value should be returned.
     * @return The value formatted with respect to the locale provided.
     */
    private String formatIndividualValue(final Object value, final Locale locale) {
        // The prompt data type must be a BaseRangeDataType, or this cast throws
        // ClassCastException. A single edge value is formatted with the type from
        // getRangeMinMaxDataType rather than the range type itself.
        return ((BaseRangeDataType) getPromptDataType()).getRangeMinMaxDataType().getDisplayString(value, locale);
    }

    /**
     * {@inheritDoc}
     * <br>
     * This implementation consumes the <code>required</code> attribute.
     */
    @SASScope
    @Override
    public void consumeAttributes(final AttributesProvider provider) {
        // Superclass attributes are consumed first. A missing required attribute reads as false,
        // matching the field's initial value.
        super.consumeAttributes(provider);
        this.setRequired(provider.consumeBooleanAttr("required", false));
    }

    /**
     * {@inheritDoc}
     * <br>
     * This implementation consumes the following related objects:
     * <ul>
     *   <li><code>MaxLabel</code>
     *   <li><code>MinLabel</code>
     * </ul>
     */
    @SASScope
    @Override
    public void consumeRelatedObjects(final RelatedObjectListsHolder roHolder) throws SAXException {
        super.consumeRelatedObjects(roHolder);

        // Each element is cast to LocalizedText and passed through setMaxLabel, so a translation
        // equal to that locale's default is dropped rather than stored.
        final List maxLabelList = roHolder.consumeObjects("MaxLabel");
        if (!maxLabelList.isEmpty()) {
            Iterator iter = maxLabelList.iterator();
            this.getLogger2().debug("consumeRelObjects, setMaxLabel() on", getPromptName());
            while (iter.hasNext()) {
                final LocalizedText text = (LocalizedText) iter.next();
                this.setMaxLabel(text.getText(), text.getLocale());
                this.getLogger2().debug("consumeRelObjects, setting label to:", text.getText());
            }
        }

        // Same handling as MaxLabel above, applied to the minimum edge.
        final List minLabelList = roHolder.consumeObjects("MinLabel");
        if (!minLabelList.isEmpty()) {
            Iterator iter = minLabelList.iterator();
            this.getLogger2().debug("consumeRelObjects, setMinLabel() on", this.getPromptName());
            while (iter.hasNext()) {
                final LocalizedText text = (LocalizedText) iter.next();
                this.setMinLabel(text.getText(), text.getLocale());
                this.getLogger2().debug("consumeRelObjects, setting label to:", text.getText());
            }
        }
    }

    /**
     * Writes (marshall) this prompt definition out to its XML representation,
     * including the <code>required</code> attribute and the MaxLabel and MinLabel related objects.
     * @param element The DOM element where this definition will be written.
     * @param writingContext Context information used for context specific persistence needs.
     * @throws BackingStoreException for any problems encountered writing this object to the backing store.
     */
    @SASScope
    @Override
    protected void writeDefinition(final Element element, final PromptsWritingContext writingContext) throws BackingStoreException {
        super.writeDefinition(element, writingContext);
        XmlUtil.setBooleanAttr(element, "required", this.isRequired(), false);
        // Only stored translations are listed, so a label still on its default produces no
        // MaxLabel element; an empty list writes nothing.
        List list = PersistHelper.getAllText(maxLabel, null);
        if (!list.isEmpty()) {
            this.getLogger2().debug("Writing MaxLabel.");
            writeRelatedObjects(list, element, writingContext, "MaxLabel");
        }

        list = PersistHelper.getAllText(minLabel, null);
        if (!list.isEmpty()) {
            this.getLogger2().debug("Writing MinLabel.");
            writeRelatedObjects(list, element, writingContext, "MinLabel");
        }
    }

    /**
     * Gets the localizable properties and their values for the given locale.
     * <p><b>NOTE:</b> The MinLabel and MaxLabel properties are added when set for the locale.
     * @param locale The contextual locale of the information being requested.
     * @return A <code>PropertyList</code> object containing all localized properties and their values.
     */
    @Override
    @SASScope
    public PropertyList getLocalizableProperties(final Locale locale) {
        final PropertyList list = super.getLocalizableProperties(locale);
        // Labels are added only when explicitly set for this locale. Defaults are not exported, so
        // a round trip through setLocalizableProperties does not turn them into stored values.
        if (this.maxLabel.isTextSet(locale)) {
            this.getLogger2().debug("adding max label to localizableProperties");
            list.addProperty("MaxLabel", this.maxLabel.getText(locale));
        } else {
            this.getLogger2().debug("no max label found to put on localizableProperties");
        }
        if (this.minLabel.isTextSet(locale)) {
            this.getLogger2().debug("adding min label to localizableProperties");
            list.addProperty("MinLabel", this.minLabel.getText(locale));
        } else {
            this.getLogger2().debug("no min label found to put on localizableProperties");
        }
        return list;
    }

    /**
     * {@inheritDoc} Sets localized properties.
     * <p><b>NOTE:</b> This method looks for properties named MinLabel and MaxLabel and sets them for the prompt definition.
     * @param locale The contextual locale for which properties are to be set.
     * @param map A map containing the localized properties and their values.
     */
    @SASScope
    @Override
    public void setLocalizableProperties(final Locale locale, final PropertyMap map) {
        super.setLocalizableProperties(locale, map);
        // A property absent from the map leaves the existing label unchanged. Present values still
        // pass through the default-value check in setMinLabel or setMaxLabel.
        if (map.containsProperty("MinLabel")) {
            this.setMinLabel(map.getProperty("MinLabel"), locale);
            this.getLogger2().debug("setting min label from localizableProperties");
        } else {
            this.getLogger2().debug("no min label found to set from localizableProperties");
        }
        if (map.containsProperty("MaxLabel")) {
            this.setMaxLabel(map.getProperty("MaxLabel"), locale);
            this.getLogger2().debug("setting max label from localizableProperties");
        } else {
            this.getLogger2().debug("no max label found to set from localizableProperties");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.prompts.definitions.PromptDefinition#configureAttributes(java.util.Map, java.util.Map)
     */
    @Override
    public void configureAttributes(final Map<String, ?> optsMap, final Map<String, ?> contextMap) {
        super.configureAttributes(optsMap, contextMap);
        // Under "localizations", each label key may hold either a map of XML locale strings to
        // text, applied one locale at a time, or a LocalizableString whose copy replaces all
        // translations. Entries with null keys, other key names or other value types are ignored.
        if (optsMap.containsKey("localizations")) {
            @SuppressWarnings("unchecked")
            final Map<String, Object> localizationsMap = (Map<String, Object>) optsMap.get("localizations");
            if (localizationsMap != null) {
                final Set<Map.Entry<String, Object>> entrySet = localizationsMap.entrySet();
                for (final Iterator<Map.Entry<String, Object>> iter = entrySet.iterator(); iter.hasNext();) {
                    final Map.Entry<String, Object> entry = iter.next();
                    if (entry.getKey() != null) {
                        if ("minLabel".equals(entry.getKey())) {
                            final Object minLabelLocalization = entry.getValue();
                            if (minLabelLocalization instanceof Map<?, ?>) {
                                // This cast is unchecked: keys are read as locale strings and
                                // values as the label text for that locale.
                                Set<Map.Entry<String, String>> mapEntrySet = ((Map<String, String>)minLabelLocalization).entrySet();
                                final Iterator<Map.Entry<String, String>> mapEntryIter = mapEntrySet.iterator();
                                while (mapEntryIter.hasNext()) {
                                    final Map.Entry<String, String> mapEntry = mapEntryIter.next();
                                    final Locale entryLocale = XmlUtil.xmlToLocale(mapEntry.getKey());
                                    setMinLabel(mapEntry.getValue(), entryLocale);
                                }
                            } else if (minLabelLocalization instanceof LocalizableString) {
                                // This replaces every existing minimum-label translation, not only
                                // the locales present in the supplied object.
                                this.setMinLabels((LocalizableString) minLabelLocalization);
                            }
                        } else if ("maxLabel".equals(entry.getKey())) {
                            final Object maxLabelLocalization = entry.getValue();
                            if (maxLabelLocalization instanceof Map<?, ?>) {
                                Set<Map.Entry<String, String>> mapEntrySet = ((Map<String, String>)maxLabelLocalization).entrySet();
                                final Iterator<Map.Entry<String, String>> mapEntryIter = mapEntrySet.iterator();
                                while (mapEntryIter.hasNext()) {
                                    final Map.Entry<String, String> mapEntry = mapEntryIter.next();
                                    final Locale entryLocale = XmlUtil.xmlToLocale(mapEntry.getKey());
                                    setMaxLabel(mapEntry.getValue(), entryLocale);
                                }
                            } else if (maxLabelLocalization instanceof LocalizableString) {
                                // As with minLabel, this replaces every existing maximum-label
                                // translation with a copy.
                                this.setMaxLabels((LocalizableString) maxLabelLocalization);
                            }
                        }
                    }
                }
            }
        }
        // These plain options are applied after "localizations", so a minLabel or maxLabel given
        // here overrides the translation for the context locale set above.
        final Locale locale = PromptConfigurationFactory.getLocaleOption(contextMap);
        // required changes only when the key is present; an options map without it keeps the
        // current value.
        if (optsMap.containsKey("required")) {
            this.setRequired(PromptConfigurationFactory.getBoolOption("required", optsMap, contextMap));
        }
        if (optsMap.containsKey("minLabel")) {
            this.setMinLabel(PromptConfigurationFactory.getStringOption("minLabel", optsMap, contextMap), locale);
        }
        if (optsMap.containsKey("maxLabel")) {
            this.setMaxLabel(PromptConfigurationFactory.getStringOption("maxLabel", optsMap, contextMap), locale);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralnoro.prompts.definitions.PromptDefinition#getAttributeDescriptors(java.util.Locale)
     */
    @Override
    public List getAttributeDescriptors(final Locale locale) {
        List attributeList = super.getAttributeDescriptors(locale);
        // The superclass may return null, so a fresh list is used to make sure the three range
        // attributes are always returned.
        if (attributeList == null) {
            attributeList = new ArrayList();
        }
        attributeList.add(new AttributeDescriptor("required", "required", "Boolean", this.isRequired() ? Boolean.TRUE : Boolean.FALSE, Boolean.FALSE, true, true));
        // The current value falls back to the default when no label is set, so in that case the
        // descriptor's value equals its default.
        attributeList.add(new AttributeDescriptor("minLabel", "minLabel", "String", getMinLabel(locale), getDefaultMinLabel(locale), true, true));
        attributeList.add(new AttributeDescriptor("maxLabel", "maxLabel", "String", getMaxLabel(locale), getDefaultMaxLabel(locale), true, true));
        return attributeList;
    }
}
