package com.ralnoro.storage.valueretriever;

import com.ralnoro.storage.vr.dto.QueryProperty;
import com.ralnoro.storage.vr.dto.ValueRetrieverConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A retriever whose values are given: a value column, the label columns in order and the query
 * properties. A new configuration has an empty value column and no labels or properties.
 */
public class StaticValueRetrieverConfiguration extends ValueRetrieverConfiguration
{
    private static final long serialVersionUID = 1L;

    private LocalizableColumn valueColumn = new LocalizableColumn();

    private List<LocalizableColumn> labelColumns = new ArrayList<LocalizableColumn>();

    private List<QueryProperty> queryProperties = new ArrayList<QueryProperty>();

    public StaticValueRetrieverConfiguration()
    {
    }

    /**
     * No option configures a static retriever (its support describes no attributes); its columns
     * are set with the configure methods or read from XML.
     */
    public void configureAttributes(Map<String, ?> options, Map<String, ?> context)
    {
    }

    public LocalizableColumn getWritableValueColumn()
    {
        return valueColumn;
    }

    public void configureValueColumn(LocalizableColumn column)
    {
        this.valueColumn = column;
    }

    /**
     * @return the label columns, in order; the list is live
     */
    public List<LocalizableColumn> getWritableLabelColumns()
    {
        return labelColumns;
    }

    public void configureLabelColumns(List<LocalizableColumn> columns)
    {
        this.labelColumns = columns;
    }

    public List<QueryProperty> getQueryProperties()
    {
        return queryProperties;
    }

    public void setQueryProperties(List<QueryProperty> queryProperties)
    {
        this.queryProperties = queryProperties;
    }
}
