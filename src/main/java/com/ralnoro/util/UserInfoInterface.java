package com.ralnoro.util;

import java.util.List;

/**
 * A read-only map of user information, from keys to texts.
 */
public interface UserInfoInterface
{
    boolean isEmpty();

    /**
     * @return the keys, in the order they were added
     */
    List<String> getKeys();

    /**
     * @param key the key
     * @return the text of the key, or null
     */
    String get(String key);

    boolean contains(String key);
}
