package com.ralnoro.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of attribute descriptors and nested groups.
 */
public class AttributeGroup
{
    private final String name;
    private boolean visible = true;
    private final List<Object> attributes = new ArrayList<Object>();

    public AttributeGroup(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * @param visible false for a group whose attributes are kept but not shown
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * @return the live list of AttributeDescriptors and AttributeGroups
     */
    @SuppressWarnings("rawtypes")
    public List getAttributes()
    {
        return attributes;
    }

    /**
     * @return the same live list as {@link #getAttributes()}
     */
    @SuppressWarnings("rawtypes")
    public List getAttributeDescriptors()
    {
        return attributes;
    }
}
