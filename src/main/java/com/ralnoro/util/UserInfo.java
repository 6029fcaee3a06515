/*
 * Keeps string keys with string texts in a LinkedHashMap, so getKeys lists them in the order they
 * were first added. The map constructor converts any keys and values to strings on the way in.
 * clone copies the map, so a clone and its source change independently.
 */
package com.ralnoro.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * User information: keys with texts, in the order they were added.
 */
public class UserInfo implements MutableUserInfoInterface, Cloneable, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Not final because clone must put a copied map in place of the shared one.
     */
    private LinkedHashMap<String, String> entries = new LinkedHashMap<String, String>();

    public UserInfo()
    {
    }

    /**
     * @param map the entries to copy; each key and value is taken as a string
     */
    public UserInfo(Map<?, ?> map)
    {
        if (map != null)
        {
            for (Map.Entry<?, ?> entry : map.entrySet())
            {
                // A null value stays null rather than becoming "null", but a null key becomes
                // "null". Entries are added in the source map's iteration order.
                put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
    }

    public boolean isEmpty()
    {
        return entries.isEmpty();
    }

    public List<String> getKeys()
    {
        // Returns a copy, so changing the list leaves the entries untouched.
        return new ArrayList<String>(entries.keySet());
    }

    public String get(String key)
    {
        // Gives null both for a missing key and for a key stored with null; contains tells them
        // apart.
        return entries.get(key);
    }

    public boolean contains(String key)
    {
        return entries.containsKey(key);
    }

    public void put(String key, String value)
    {
        // Putting an existing key replaces its text but keeps its original place in the key order.
        entries.put(key, value);
    }

    public void remove(String key)
    {
        entries.remove(key);
    }

    public void clear()
    {
        entries.clear();
    }

    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException
    {
        UserInfo clone = (UserInfo) super.clone();
        // Without this copy the clone would share one map with the original.
        clone.entries = (LinkedHashMap<String, String>) entries.clone();
        return clone;
    }

    public boolean equals(Object other)
    {
        // Map equality ignores order, so two infos with the same entries added in different orders
        // are equal.
        return other instanceof UserInfo && entries.equals(((UserInfo) other).entries);
    }

    public int hashCode()
    {
        return entries.hashCode();
    }

    public String toString()
    {
        return entries.toString();
    }
}
