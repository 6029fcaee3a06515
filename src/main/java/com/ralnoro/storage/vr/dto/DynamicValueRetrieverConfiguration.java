package com.ralnoro.storage.vr.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A retriever that queries its values: the metadata items to retrieve, the query items, the
 * query properties and an optional search. The lists are live and never null.
 */
public class DynamicValueRetrieverConfiguration extends ValueRetrieverConfiguration
{
    private static final long serialVersionUID = 1L;

    private boolean dynamicSource;

    private final List<MetadataItem> metadataItems = new ArrayList<MetadataItem>();

    private final List<QueryItem> queryItems = new ArrayList<QueryItem>();

    private final List<QueryProperty> queryProperties = new ArrayList<QueryProperty>();

    private Search search;

    public DynamicValueRetrieverConfiguration()
    {
    }

    public void setDynamicSource(boolean dynamicSource)
    {
        this.dynamicSource = dynamicSource;
    }

    public boolean isDynamicSource()
    {
        return dynamicSource;
    }

    public List<MetadataItem> getMetadataItems()
    {
        return metadataItems;
    }

    public List<QueryItem> getQueryItems()
    {
        return queryItems;
    }

    public List<QueryProperty> getQueryProperties()
    {
        return queryProperties;
    }

    /**
     * @return the search, or null when there is none
     */
    public Search getSearch()
    {
        return search;
    }

    public void setSearch(Search search)
    {
        this.search = search;
    }
}
