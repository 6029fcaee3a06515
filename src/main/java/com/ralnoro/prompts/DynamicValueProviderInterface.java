package com.ralnoro.prompts;

import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.util.Collection;
import java.util.Locale;

/**
 * A value provider whose values depend on other prompts.
 */
public interface DynamicValueProviderInterface extends ValueProviderInterface
{
    /**
     * @return the prompt definitions the values depend on
     */
    @SuppressWarnings("rawtypes")
    Collection getDependentPrompts(Locale locale, DynamicPromptValueContextInterface dynamicValueContext)
            throws ValueProviderException;
}
