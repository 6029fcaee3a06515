package com.ralnoro.storage.vr.dto;

import java.io.Serializable;

/**
 * A column of a retriever that reads a response: the XPath or attribute that selects its data,
 * its data type, whether it holds the values, and its header text in one locale (a locale string
 * such as "en_US"). Any field may be null.
 */
public class WSColumnDefinition implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String locale;

    private String headerText;

    private boolean valueColumn;

    private String attributeName;

    private String xPath;

    private ValueDataTypeEnum dataType;

    public WSColumnDefinition()
    {
    }

    public String getLocale()
    {
        return locale;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public String getHeaderText()
    {
        return headerText;
    }

    public void setHeaderText(String headerText)
    {
        this.headerText = headerText;
    }

    public boolean isValueColumn()
    {
        return valueColumn;
    }

    public void setValueColumn(boolean valueColumn)
    {
        this.valueColumn = valueColumn;
    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public void setAttributeName(String attributeName)
    {
        this.attributeName = attributeName;
    }

    public String getXPath()
    {
        return xPath;
    }

    public void setXPath(String xPath)
    {
        this.xPath = xPath;
    }

    public ValueDataTypeEnum getDataType()
    {
        return dataType;
    }

    public void setDataType(ValueDataTypeEnum dataType)
    {
        this.dataType = dataType;
    }
}
