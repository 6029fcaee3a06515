package com.ralnoro.storage.vr.dto;

import com.ralnoro.models.datasources.BaseDataSource;

/**
 * Where items are retrieved from: a location and a source type, as a BaseDataSource holds them.
 */
public class DataSource extends BaseDataSource
{
    private static final long serialVersionUID = 1L;

    public DataSource()
    {
    }
}
