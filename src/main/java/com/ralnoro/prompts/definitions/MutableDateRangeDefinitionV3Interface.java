package com.ralnoro.prompts.definitions;

import java.util.Date;

/**
 * A date range prompt definition with outer limits and a date relativity.
 */
public interface MutableDateRangeDefinitionV3Interface extends MutableDateRangeDefinitionInterface
{
    Date getMinMin();

    void setMinMin(Date minMin);

    Date getMaxMax();

    void setMaxMax(Date maxMax);

    String getDateRelativity();

    /**
     * @param dateRelativity "All", "None", "relativeToCurrent", "relativeToPast", "relativeToFuture",
     *                       "relativeToPastAndCurrent" or "relativeToCurrentAndFuture"
     */
    void setDateRelativity(String dateRelativity);

    boolean isRelativeAllowed();
}
