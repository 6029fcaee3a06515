package com.ralnoro.prompts.definitions;

import com.ralnoro.storage.valueprovider.ValueProviderInterface;

/**
 * A prompt definition whose values come from a value provider.
 */
public interface ValueProviderDefinitionInterface
{
    /**
     * @return the provider of the values, or null
     */
    ValueProviderInterface getValueProvider();

    /**
     * @return whether values that the provider does not offer are accepted
     */
    boolean isAllowUserValues();
}
