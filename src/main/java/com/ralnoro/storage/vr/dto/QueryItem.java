/*
 * A serializable bean for one query item: three boolean flags that start false, a data type, texts
 * for format, label, sort direction, unique name and configuration id, and a data source. Each
 * getter returns what its setter last stored, with no checks or copying, so every object field
 * stays null until it is set.
 */
package com.ralnoro.storage.vr.dto;

import java.io.Serializable;

/**
 * An item a query returns or searches on, with how its values are given. The texts may be null.
 */
public class QueryItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private boolean formattedValues;

    private boolean searchable;

    private boolean trimValues;

    /**
     * Null until set; ValueDataTypeEnum holds STRING, DATE, TIME or TIMESTAMP.
     */
    private ValueDataTypeEnum dataType;

    private String format;

    private String label;

    private String sortDirection;

    private String uniqueName;

    /**
     * Read and written through getVRConfigId and setVRConfigId, whose capitals differ from the
     * field's name.
     */
    private String vrConfigId;

    /**
     * Held by reference: the setter stores the given DataSource itself, so changes made to it show
     * through here.
     */
    private DataSource dataSource;

    public QueryItem()
    {
    }

    public boolean isFormattedValues()
    {
        return formattedValues;
    }

    public void setFormattedValues(boolean formattedValues)
    {
        this.formattedValues = formattedValues;
    }

    public boolean isSearchable()
    {
        return searchable;
    }

    public void setSearchable(boolean searchable)
    {
        this.searchable = searchable;
    }

    public boolean isTrimValues()
    {
        return trimValues;
    }

    public void setTrimValues(boolean trimValues)
    {
        this.trimValues = trimValues;
    }

    public ValueDataTypeEnum getDataType()
    {
        return dataType;
    }

    public void setDataType(ValueDataTypeEnum dataType)
    {
        this.dataType = dataType;
    }

    public String getFormat()
    {
        return format;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getSortDirection()
    {
        return sortDirection;
    }

    public void setSortDirection(String sortDirection)
    {
        this.sortDirection = sortDirection;
    }

    public String getUniqueName()
    {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName)
    {
        this.uniqueName = uniqueName;
    }

    public String getVRConfigId()
    {
        return vrConfigId;
    }

    public void setVRConfigId(String vrConfigId)
    {
        this.vrConfigId = vrConfigId;
    }

    public DataSource getDataSource()
    {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }
}
