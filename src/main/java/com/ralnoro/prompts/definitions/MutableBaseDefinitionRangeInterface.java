package com.ralnoro.prompts.definitions;

import java.util.Locale;

/**
 * A range prompt definition whose edge labels and required flag can be set.
 */
public interface MutableBaseDefinitionRangeInterface extends MutableRequiredDefinitionInterface
{
    /**
     * @return the label of the range's upper edge, or the default label when none is set
     */
    String getMaxLabel(Locale locale);

    void setMaxLabel(String label, Locale locale);

    /**
     * @return the label of the range's lower edge, or the default label when none is set
     */
    String getMinLabel(Locale locale);

    void setMinLabel(String label, Locale locale);

    boolean isRequired();
}
