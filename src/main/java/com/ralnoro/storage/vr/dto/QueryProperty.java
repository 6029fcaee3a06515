/*
 * A serializable name and value pair of strings for a query; both stay null until set, and the
 * setters store the given text without checking or copying it.
 */
package com.ralnoro.storage.vr.dto;

import java.io.Serializable;

/**
 * A named property of a query.
 */
public class QueryProperty implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    private String value;

    public QueryProperty()
    {
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
