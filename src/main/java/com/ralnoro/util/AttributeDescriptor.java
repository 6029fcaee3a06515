package com.ralnoro.util;

import java.util.List;

/**
 * Describes one attribute for an attribute editor. Its name is the option key that
 * configureAttributes takes.
 */
public class AttributeDescriptor
{
    private final String name;
    private final String displayName;
    private final String type;
    private final Object value;
    private final Object defaultValue;
    private boolean editable;
    private final boolean required;
    private boolean visible = true;
    private List<?> possibleValues;

    /**
     * @param name         the attribute name
     * @param displayName  the name shown to a user
     * @param type         the value type, such as "String", "boolean" or "int"
     * @param value        the current value
     * @param defaultValue the default value, may be null
     * @param editable     whether the value may be changed
     * @param required     whether a value is required
     */
    public AttributeDescriptor(String name, String displayName, String type, Object value, Object defaultValue,
            boolean editable, boolean required)
    {
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.value = value;
        this.defaultValue = defaultValue;
        this.editable = editable;
        this.required = required;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getType()
    {
        return type;
    }

    public Object getValue()
    {
        return value;
    }

    public Object getDefaultValue()
    {
        return defaultValue;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * @return the values to choose from (ValueItems), or null for a free value
     */
    public List<?> getPossibleValues()
    {
        return possibleValues;
    }

    public void setPossibleValues(List<?> possibleValues)
    {
        this.possibleValues = possibleValues;
    }

    public String toString()
    {
        return name + "=" + value;
    }
}
