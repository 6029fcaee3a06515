package com.ralnoro.prompts;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.storage.valueprovider.StaticValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads typed options from the option maps that configure prompt objects. An option's value may
 * be given typed or as a string.
 */
public final class PromptConfigurationFactory
{
    /** The context option that holds the locale, a Locale or its string form. */
    public static final String LOCALE = "locale";

    /** The option that holds the values of a static value provider. */
    public static final String VALUES = "values";

    /** The option that names the class of a value provider to create. */
    public static final String VALUE_PROVIDER_CLASS_NAME = "valueProviderClassName";

    private PromptConfigurationFactory()
    {
    }

    /**
     * @param context the context options, may be null
     * @return the context's locale, or the default locale
     */
    public static Locale getLocaleOption(Map<String, ?> context)
    {
        Object locale = context == null ? null : context.get(LOCALE);
        if (locale instanceof Locale)
        {
            return (Locale) locale;
        }
        if (locale instanceof String)
        {
            return XmlUtil.xmlToLocale((String) locale);
        }
        return Locale.getDefault();
    }

    /**
     * @return the option as a string, or null
     */
    public static String getStringOption(String key, Map<String, ?> options, Map<String, ?> context)
    {
        Object value = options.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * @return the option as a boolean; false when absent
     */
    public static boolean getBoolOption(String key, Map<String, ?> options, Map<String, ?> context)
    {
        Object value = options.get(key);
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    /**
     * @return the option as an int
     * @throws NumberFormatException when the option is no number
     */
    public static int getIntOption(String key, Map<String, ?> options, Map<String, ?> context)
    {
        Object value = options.get(key);
        if (value instanceof Number)
        {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(String.valueOf(value).trim());
    }

    /**
     * @param dataType the data type that reads the option's string form
     * @return the option as a date, or null
     */
    public static Date getDateOption(DataTypeInterface dataType, String key, Map<String, ?> options,
            Map<String, ?> context)
    {
        Object value = options.get(key);
        if (value == null || value instanceof Date)
        {
            return (Date) value;
        }
        return (Date) dataType.coerceValue(value.toString(), getLocaleOption(context));
    }

    /**
     * Makes the value provider the options ask for: a new instance of the class named by
     * "valueProviderClassName", or a static provider of the collection under "values" (ValueItems,
     * or plain values labelled with their text).
     *
     * @param current the current provider, returned when the options ask for none
     * @return the provider
     */
    @SuppressWarnings({"rawtypes", "deprecation"})
    public static ValueProviderInterface createValueProvider(ValueProviderInterface current, Map<String, ?> options,
            Map<String, ?> context) throws IllegalAccessException, ClassNotFoundException, InstantiationException
    {
        if (options.containsKey(VALUE_PROVIDER_CLASS_NAME))
        {
            return (ValueProviderInterface) Class.forName(getStringOption(VALUE_PROVIDER_CLASS_NAME, options, context))
                    .newInstance();
        }
        if (options.get(VALUES) instanceof Collection)
        {
            List<ValueItem> items = new ArrayList<ValueItem>();
            for (Object value : (Collection) options.get(VALUES))
            {
                items.add(value instanceof ValueItem ? (ValueItem) value : new ValueItem(String.valueOf(value), value));
            }
            return new StaticValueProvider(items);
        }
        return current;
    }
}
