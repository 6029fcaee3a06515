package com.ralnoro.storage.vr.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A retriever that reads its values from a web-service response: the columns to read. The list
 * is live and never null.
 */
public class WSValueRetrieverConfiguration extends ValueRetrieverConfiguration
{
    private static final long serialVersionUID = 1L;

    private final List<WSColumnDefinition> columns = new ArrayList<WSColumnDefinition>();

    public WSValueRetrieverConfiguration()
    {
    }

    public List<WSColumnDefinition> getColumns()
    {
        return columns;
    }
}
