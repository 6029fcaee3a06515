/*
 * Holds a data source's location text and its numeric type as a serializable bean, with a
 * no-argument constructor and a getter and setter for each field.
 */
package com.ralnoro.models.datasources;

import java.io.Serializable;

/**
 * A data source given by its location and its type.
 */
public class BaseDataSource implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String dataSourceLocation;
    /**
     * As a primitive long, this field is 0 until it is set.
     */
    private long dataSourceType;

    public BaseDataSource()
    {
    }

    public String getDataSourceLocation()
    {
        return dataSourceLocation;
    }

    public void setDataSourceLocation(String dataSourceLocation)
    {
        this.dataSourceLocation = dataSourceLocation;
    }

    public long getDataSourceType()
    {
        return dataSourceType;
    }

    public void setDataSourceType(long dataSourceType)
    {
        this.dataSourceType = dataSourceType;
    }
}
