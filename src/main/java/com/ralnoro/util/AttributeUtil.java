package com.ralnoro.util;

import java.util.List;

/**
 * Helpers for attribute descriptor lists.
 */
public final class AttributeUtil
{
    private AttributeUtil()
    {
    }

    /**
     * @param name          the group name
     * @param attributeList a list of descriptors and groups
     * @param create        whether to append a new group when the list has none of that name
     * @return the group, or null when there is none and create is false
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static AttributeGroup getAttributeGroup(String name, List attributeList, boolean create)
    {
        for (Object item : attributeList)
        {
            if (item instanceof AttributeGroup && name.equals(((AttributeGroup) item).getName()))
            {
                return (AttributeGroup) item;
            }
        }
        if (!create)
        {
            return null;
        }
        AttributeGroup group = new AttributeGroup(name);
        attributeList.add(group);
        return group;
    }
}
