package com.ralnoro.storage.vr.dto;

import java.io.Serializable;

/**
 * The type of metadata item to retrieve and the data source it is retrieved from; either may be
 * null.
 */
public class MetadataItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private DataSource dataSource;

    private ValueDataTypeEnum itemTypeToRetrieve;

    public MetadataItem()
    {
    }

    public DataSource getDataSource()
    {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    public ValueDataTypeEnum getItemTypeToRetrieve()
    {
        return itemTypeToRetrieve;
    }

    public void setItemTypeToRetrieve(ValueDataTypeEnum itemTypeToRetrieve)
    {
        this.itemTypeToRetrieve = itemTypeToRetrieve;
    }
}
