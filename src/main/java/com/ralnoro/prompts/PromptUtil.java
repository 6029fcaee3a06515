package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.util.MapText;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.uiconfig.ApplicationContext;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Helpers for prompt definitions and their values.
 */
public final class PromptUtil
{
    private PromptUtil()
    {
    }

    /**
     * @param errors validation errors, may be null
     * @return their messages, one a line; "" for none
     */
    public static String formatErrorMessages(Collection<ValidationEntry> errors)
    {
        StringBuilder text = new StringBuilder();
        if (errors != null)
        {
            for (ValidationEntry error : errors)
            {
                if (text.length() > 0)
                {
                    text.append('\n');
                }
                text.append(error.getMessage());
            }
        }
        return text.toString();
    }

    /**
     * Returns the text of a locale. Where the application context has a resource bundle that
     * holds the stored text as a key, the bundle's text is returned instead.
     *
     * @param text    the texts, may be null
     * @param locale  the locale
     * @param context the application context, may be null
     * @return the text, or null when there is none
     */
    public static String getDelegatedText(LocalizableString text, Locale locale, ApplicationContext context)
    {
        String result = text == null ? null : text.getText(locale);
        ResourceBundle bundle = context == null ? null : context.getResourceBundleDelegate();
        if (result != null && bundle != null && bundle.containsKey(result))
        {
            result = bundle.getString(result);
        }
        return result;
    }

    /**
     * @param errors    the errors so far; null starts a new collection
     * @param errorCode the code of the new error
     * @param message   its message
     * @return the collection holding the new error
     */
    public static Collection<ValidationEntry> addError(Collection<ValidationEntry> errors, long errorCode,
            String message)
    {
        if (errors == null)
        {
            errors = new ArrayList<ValidationEntry>();
        }
        errors.add(new ValidationEntry(errorCode, message));
        return errors;
    }

    /**
     * @param errors the errors so far; null starts a new collection
     * @param more   further errors, may be null
     * @return the collection holding both
     */
    public static Collection<ValidationEntry> addErrors(Collection<ValidationEntry> errors,
            Collection<ValidationEntry> more)
    {
        if (errors == null)
        {
            errors = new ArrayList<ValidationEntry>();
        }
        if (more != null)
        {
            errors.addAll(more);
        }
        return errors;
    }

    /**
     * Checks the provider's values against the definition.
     *
     * @param provider     the value provider
     * @param context      the dynamic value context, may be null
     * @param definition   the definition the values must be valid for
     * @param stopAtFirst  whether to stop at the first invalid value
     * @param locale       the locale
     * @return the invalid values (ValueItems) with their validation errors, in provider order
     * @throws ValueProviderException when the provider fails
     */
    @SuppressWarnings("rawtypes")
    public static Map getInvalidValuesInValueProvider(ValueProviderInterface provider,
            DynamicPromptValueContextInterface context, PromptDefinitionInterface definition, boolean stopAtFirst,
            Locale locale) throws ValueProviderException
    {
        Map<ValueItem, Collection<ValidationEntry>> invalid = new LinkedHashMap<ValueItem, Collection<ValidationEntry>>();
        Collection values = (Collection) provider.getValues(locale);
        if (values != null)
        {
            for (Object value : values)
            {
                ValueItem item = value instanceof ValueItem ? (ValueItem) value
                        : new ValueItem(String.valueOf(value), value);
                // a text prompt's list item is one of its values, so the value counts don't apply
                Collection<ValidationEntry> errors = definition instanceof TextDefinition
                        ? ((TextDefinition) definition).addValueItemErrors(null, item.getValue(), locale)
                        : definition.getPromptValueValidationErrors(item.getValue(), locale);
                if (errors != null && !errors.isEmpty())
                {
                    invalid.put(item, errors);
                    if (stopAtFirst)
                    {
                        break;
                    }
                }
            }
        }
        return invalid;
    }

    /**
     * Compares two prompt values. Arrays are compared element by element; null, an empty array
     * and an empty collection all stand for no value.
     *
     * @return whether the values are equal
     */
    public static boolean isPromptValuesEqual(Object a, Object b)
    {
        if (isNoValue(a) || isNoValue(b))
        {
            return isNoValue(a) && isNoValue(b);
        }
        if (a instanceof Object[] && b instanceof Object[])
        {
            return Arrays.deepEquals((Object[]) a, (Object[]) b);
        }
        return a.equals(b);
    }

    private static boolean isNoValue(Object value)
    {
        return value == null || (value instanceof Object[] && ((Object[]) value).length == 0)
                || (value instanceof Collection && ((Collection<?>) value).isEmpty());
    }

    /**
     * @param userInfo the user information, may be null
     * @return one MapText for each key; empty for none
     */
    public static List<PersistenceInterface> getUserInfoAsText(MutableUserInfoInterface userInfo)
    {
        List<PersistenceInterface> list = new ArrayList<PersistenceInterface>();
        if (userInfo != null)
        {
            for (String key : userInfo.getKeys())
            {
                MapText text = new MapText();
                text.setKey(key);
                text.setText(userInfo.get(key));
                list.add(text);
            }
        }
        return list;
    }

    /**
     * @param values   the prompt values
     * @param promptID the prompt ID
     * @return the definition with that ID in the values' group or its subgroups, or null
     */
    public static PromptDefinitionInterface findPromptDefinitionByID(PromptValuesInterface values, String promptID)
    {
        PromptGroupInterface group = values.getPromptGroup();
        if (group != null)
        {
            for (PromptDefinitionInterface definition : group.getPromptDefinitions(true))
            {
                if (definition.getPromptID().equals(promptID))
                {
                    return definition;
                }
            }
        }
        return null;
    }
}
