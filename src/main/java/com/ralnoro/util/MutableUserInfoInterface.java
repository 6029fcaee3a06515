package com.ralnoro.util;

/**
 * A changeable map of user information.
 */
public interface MutableUserInfoInterface extends UserInfoInterface
{
    /**
     * Sets the text of a key, replacing any text it had.
     */
    void put(String key, String value);

    void remove(String key);

    void clear();
}
