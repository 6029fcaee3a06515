package com.ralnoro.storage.editableproperties;

import java.util.HashMap;
import java.util.Map;

/**
 * The read-back view of an exported {@link PropertyList}, with the same keys and nesting.
 */
public class PropertyMap
{
    private final Map<String, String> properties = new HashMap<String, String>();

    // nested maps by key, or by "key[index]"
    private final Map<String, PropertyMap> nested = new HashMap<String, PropertyMap>();

    /**
     * @param list the exported properties
     */
    public PropertyMap(PropertyList list)
    {
        for (Object[] entry : list.entries)
        {
            String key = (String) entry[0];
            if (entry[1] instanceof PropertyList)
            {
                nested.put(key, new PropertyMap((PropertyList) entry[1]));
            }
            else if (key != null)
            {
                properties.put(key, (String) entry[1]);
            }
        }
    }

    public boolean containsProperty(String key)
    {
        return properties.containsKey(key);
    }

    /**
     * @return the text, or null when the key is absent
     */
    public String getProperty(String key)
    {
        return properties.get(key);
    }

    public boolean containsNestedProperty(String key)
    {
        return nested.containsKey(key);
    }

    /**
     * @return the nested map, or null when there is none
     */
    public PropertyMap getNestedProperties(String key)
    {
        return nested.get(key);
    }

    /**
     * @return the nested map under that key and index, or null when there is none
     */
    public PropertyMap getNestedProperties(String key, int index)
    {
        return nested.get(PropertyList.indexedKey(key, index));
    }

    public boolean containsIndexedNestedProperty(String key, int index)
    {
        return nested.containsKey(PropertyList.indexedKey(key, index));
    }

    /**
     * @return whether any indexed nested map of that key exists
     */
    public boolean containsIndexedNestedProperty(String key)
    {
        for (String nestedKey : nested.keySet())
        {
            if (nestedKey.startsWith(key + "["))
            {
                return true;
            }
        }
        return false;
    }
}
