/*
 * Defines a text prompt whose values are Strings (its data type is one shared StringType) and are
 * given either as one item or as an Object[] of items. The two count bounds decide both whether
 * the prompt is required and its selection type. Provider, user-value and page-size settings are
 * delegated to a ValueProviderDefinitionSupport that each instance owns. Each persistence step
 * (configureAttributes, consumeAttributes, consumeRelatedObjects, writeDefinition) calls the
 * superclass first and ends with the support. Validation builds on the superclass: any superclass
 * error is returned before the counts and items are checked.
 */
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.StringType;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.PromptConfigurationFactory;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.text.Message;
import com.ralnoro.util.AttributeDescriptor;
import com.ralnoro.util.AttributeGroup;
import com.ralnoro.util.AttributeUtil;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A prompt whose values are text. It takes between the minimum and the maximum value count of
 * values (one value, or an Object[] of them) and is required when the minimum is at least one.
 * Its allowed values, page size and whether other values are accepted are held by a
 * {@link ValueProviderDefinitionSupport}.
 */
public class TextDefinition extends PromptDefinition
        implements ValueProviderDefinitionInterface, MutableSelectableDefinitionInterface
{
    private static final long serialVersionUID = 1L;

    /**
     * Prefix of this class's resource keys; RB.getStringResource(classKey, subKey) joins the two,
     * giving for example TextDefinition.tooFewValues.fmt.txt.
     */
    public static final String RB_KEY = "TextDefinition.";

    private static final DataTypeInterface DATA_TYPE = new StringType();

    /**
     * Each instance owns its support; clone replaces the shallow-copied reference with a cloned
     * support, so the two definitions do not share one object.
     */
    private ValueProviderDefinitionSupport support = new ValueProviderDefinitionSupport();

    /**
     * Zero means optional, and isRequired turns true at one or more; the same default 0 is used in
     * consumeAttributes, writeDefinition and the attribute descriptor.
     */
    private int minimumValueCount = 0;

    /**
     * Exactly 1 gives a single-valued prompt; its default 1 is repeated in consumeAttributes,
     * writeDefinition and the attribute descriptor.
     */
    private int maximumValueCount = 1;

    public TextDefinition()
    {
        super();
    }

    public TextDefinition(String promptName)
    {
        super(promptName);
    }

    public String getDefinitionElementName()
    {
        return "TextDefinition";
    }

    public DataTypeInterface getPromptDataType()
    {
        return DATA_TYPE;
    }

    public boolean isRequired()
    {
        return minimumValueCount >= 1;
    }

    public int getMinimumValueCount()
    {
        return minimumValueCount;
    }

    public void setMinimumValueCount(int count)
    {
        this.minimumValueCount = count;
    }

    public int getMaximumValueCount()
    {
        return maximumValueCount;
    }

    public void setMaximumValueCount(int count)
    {
        this.maximumValueCount = count;
    }

    /**
     * @return 300 when one value is taken, 400 when several are
     */
    public int getSelectionType()
    {
        // Only a maximum of exactly 1 gives 300; a maximum of 5, and also 0, gives 400.
        return maximumValueCount == 1 ? 300 : 400;
    }

    public ValueProviderInterface getValueProvider()
    {
        return support.getValueProvider();
    }

    public void setValueProvider(ValueProviderInterface valueProvider)
    {
        support.setValueProvider(valueProvider);
    }

    public boolean isAllowUserValues()
    {
        return support.isAllowUserValues();
    }

    public void setAllowUserValues(boolean allowUserValues)
    {
        support.setAllowUserValues(allowUserValues);
    }

    public int getPageSize()
    {
        return support.getPageSize();
    }

    public void setPageSize(int pageSize)
    {
        support.setPageSize(pageSize);
    }

    @SuppressWarnings("unchecked")
    public Collection<PromptDefinitionInterface> getDependentPrompts(Locale locale,
            DynamicPromptValueContextInterface context)
    {
        return support.getDependentPrompts(locale, context);
    }

    public boolean isPromptValueValid(Object value, Locale locale)
    {
        // Valid means the whole error collection, superclass errors included, is empty.
        return getPromptValueValidationErrors(value, locale).isEmpty();
    }

    /**
     * Beyond the required check: the number of values, that each is text and, when user values
     * are not allowed, that each is one of the provider's values.
     */
    public Collection<ValidationEntry> getPromptValueValidationErrors(Object value, Locale locale)
    {
        // Any superclass error ends validation here, as does a value that PromptUtil counts as
        // equal to null, so a null value that passes the superclass check yields no errors.
        Collection<ValidationEntry> errors = super.getPromptValueValidationErrors(value, locale);
        if (!errors.isEmpty() || PromptUtil.isPromptValuesEqual(value, null))
        {
            return errors;
        }
        // A single value is wrapped so both shapes go through the same checks; for example "a"
        // becomes a one-item array, which passes a 1..1 count.
        Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] {value};
        // Example: with a minimum of 2, the value "a" has length 1 < 2 and gets error code 2.
        if (values.length < minimumValueCount)
        {
            PromptUtil.addError(errors, 2L, Message.format(RB.getStringResource(RB_KEY, "tooFewValues.fmt.txt", locale),
                    Integer.valueOf(minimumValueCount)));
        }
        // Example: with a maximum of 1, {"a","b"} has length 2 > 1 and gets error code 4.
        if (values.length > maximumValueCount)
        {
            PromptUtil.addError(errors, 4L, Message.format(RB.getStringResource(RB_KEY, "tooManyValues.fmt.txt", locale),
                    Integer.valueOf(maximumValueCount)));
        }
        // Items are checked even after a count error, so one value can yield several entries.
        for (Object item : values)
        {
            addValueItemErrors(errors, item, locale);
        }
        return errors;
    }

    /**
     * Checks one of the prompt's values, without the value counts: that it is text and, when user
     * values are not allowed, that the value provider offers it.
     *
     * @param errors the errors so far; null starts a new collection
     * @return the collection holding the item's errors
     */
    public Collection<ValidationEntry> addValueItemErrors(Collection<ValidationEntry> errors, Object item, Locale locale)
    {
        // A non-String item gets code 8 and is never looked up in the provider. A String is looked
        // up only when user values are disallowed, and gets code 16 when it is not offered. When
        // the item has no error, the collection passed in is returned unchanged, even when it is
        // null.
        if (!(item instanceof String))
        {
            errors = PromptUtil.addError(errors, 8L, Message.format(RB.getStringResource(RB_KEY, "notText.fmt.txt", locale), item));
        }
        else if (!isAllowUserValues() && !isProvided(item, locale))
        {
            errors = PromptUtil.addError(errors, 16L,
                    Message.format(RB.getStringResource(RB_KEY, "valueNotAllowed.fmt.txt", locale), item));
        }
        return errors;
    }

    /**
     * @return whether the value provider offers the value; with no provider or no list, any value
     *         is offered; a failing provider offers none
     */
    @SuppressWarnings("rawtypes")
    private boolean isProvided(Object value, Locale locale)
    {
        try
        {
            // A missing provider leaves provided null, which falls into the else branch and
            // accepts the value.
            Object provided = getValueProvider() == null ? null : getValueProvider().getValues(locale);
            if (provided instanceof Collection)
            {
                for (Object item : (Collection) provided)
                {
                    // Entries may be ValueItems or plain objects; value.equals is compared against
                    // the item's value for a ValueItem and against the entry itself otherwise.
                    if (value.equals(item instanceof ValueItem ? ((ValueItem) item).getValue() : item))
                    {
                        return true;
                    }
                }
            }
            else
            {
                // A result that is not a Collection, null included, places no limit on the values.
                return true;
            }
        }
        catch (ValueProviderException e)
        {
            // The failure is logged and the method falls through to false, so the item is reported
            // as not allowed.
            getLogger2().error(e.getMessage(), e);
        }
        return false;
    }

    public Collection<ValidationEntry> validateDefinition(Locale locale)
    {
        // Joins the superclass's definition errors with those of the support, which is handed this
        // definition and a null second argument.
        return PromptUtil.addErrors(super.validateDefinition(locale), support.validateDefinition(this, null, locale));
    }

    @SuppressWarnings("unchecked")
    public void configureAttributes(Map<String, ?> options, Map<String, ?> context)
    {
        super.configureAttributes(options, context);
        // Counts are set only for keys that are present, so options without them keep the current
        // counts; the support is configured last.
        if (options.containsKey("minimumValueCount"))
        {
            setMinimumValueCount(PromptConfigurationFactory.getIntOption("minimumValueCount", options, context));
        }
        if (options.containsKey("maximumValueCount"))
        {
            setMaximumValueCount(PromptConfigurationFactory.getIntOption("maximumValueCount", options, context));
        }
        support.configurePrompt(this, options, context);
    }

    @SuppressWarnings("unchecked")
    public List<?> getAttributeDescriptors(Locale locale)
    {
        List<Object> attributes = (List<Object>) super.getAttributeDescriptors(locale);
        AttributeGroup constraints = AttributeUtil.getAttributeGroup("Constraints", attributes, true);
        // Both count descriptors go into the Constraints group, followed by the support's
        // descriptors; each passes the current count and then 0 or 1, matching the field defaults.
        constraints.getAttributes().add(new AttributeDescriptor("minimumValueCount", "minimumValueCount", "int",
                Integer.valueOf(minimumValueCount), Integer.valueOf(0), true, true));
        constraints.getAttributes().add(new AttributeDescriptor("maximumValueCount", "maximumValueCount", "int",
                Integer.valueOf(maximumValueCount), Integer.valueOf(1), true, true));
        constraints.getAttributes().addAll(support.getAttributeDescriptors(locale));
        return attributes;
    }

    public void consumeAttributes(AttributesProvider provider)
    {
        super.consumeAttributes(provider);
        // Absent attributes fall back to 0 and 1, the same defaults that writeDefinition passes,
        // so a write followed by a read restores the counts.
        setMinimumValueCount(provider.consumeIntAttr("minimumValueCount", 0));
        setMaximumValueCount(provider.consumeIntAttr("maximumValueCount", 1));
        support.consumeAttributes(provider);
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
    {
        super.consumeRelatedObjects(holder);
        support.consumeRelatedObjects(holder);
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        // Each attribute is passed with a default beside it: 0 and 1 for the counts, true for
        // allowUserValues and the support's DEFAULT_PAGE_SIZE for the page size.
        XmlUtil.setIntAttr(element, "minimumValueCount", minimumValueCount, 0);
        XmlUtil.setIntAttr(element, "maximumValueCount", maximumValueCount, 1);
        XmlUtil.setBooleanAttr(element, "allowUserValues", isAllowUserValues(), true);
        XmlUtil.setIntAttr(element, "pageSize", getPageSize(), ValueProviderDefinitionSupport.DEFAULT_PAGE_SIZE);
        // The provider is written last, after all attributes, through the overridable
        // writeValueProvider.
        writeValueProvider(element, context);
    }

    /**
     * Writes the value provider as the related "ValueProvider" object.
     */
    protected void writeValueProvider(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        support.writeValueProvider(element, context);
    }

    public Object clone() throws CloneNotSupportedException
    {
        // The superclass copy still shares the support, so the support is replaced on the next
        // line.
        TextDefinition clone = (TextDefinition) super.clone();
        clone.support = (ValueProviderDefinitionSupport) support.clone();
        return clone;
    }
}
