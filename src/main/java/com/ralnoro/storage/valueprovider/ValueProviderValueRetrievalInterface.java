package com.ralnoro.storage.valueprovider;

/**
 * A value provider from which a prompt value can be retrieved without a user.
 */
public interface ValueProviderValueRetrievalInterface extends ValueProviderInterface
{
}
