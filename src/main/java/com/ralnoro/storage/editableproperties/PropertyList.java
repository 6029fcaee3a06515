package com.ralnoro.storage.editableproperties;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered export of properties: key to text, key to a nested list, key and index to a nested
 * list, with comments in between. {@link PropertyMap} reads it back.
 */
public class PropertyList
{
    // {key, value}: value is a String (may be null) or a PropertyList; a comment has a null key
    final List<Object[]> entries = new ArrayList<Object[]>();

    public PropertyList()
    {
    }

    public void addProperty(String key, String value)
    {
        entries.add(new Object[] { key, value });
    }

    public void addProperty(String key, PropertyList nested)
    {
        entries.add(new Object[] { key, nested });
    }

    public void addProperty(String key, int index, PropertyList nested)
    {
        entries.add(new Object[] { indexedKey(key, index), nested });
    }

    public void addComment(String comment)
    {
        entries.add(new Object[] { null, comment });
    }

    /**
     * @return whether no property has been added; comments do not count
     */
    public boolean isEmpty()
    {
        for (Object[] entry : entries)
        {
            if (entry[0] != null)
            {
                return false;
            }
        }
        return true;
    }

    static String indexedKey(String key, int index)
    {
        return key + "[" + index + "]";
    }
}
