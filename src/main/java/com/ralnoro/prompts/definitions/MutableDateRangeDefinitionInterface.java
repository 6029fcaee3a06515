package com.ralnoro.prompts.definitions;

import com.ralnoro.util.DateTypes;

import java.util.Date;

/**
 * A date range prompt definition that can be changed.
 */
public interface MutableDateRangeDefinitionInterface extends DateRangeDefinitionInterface
{
    void setDateType(DateTypes dateType);

    /**
     * @param minimum the lowest date allowed; null restores the stock limit
     */
    void setMinimum(Date minimum);

    /**
     * @param maximum the highest date allowed; null restores the stock limit
     */
    void setMaximum(Date maximum);
}
