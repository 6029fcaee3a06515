/*
 * Holds four independent flags for the special choices a selectable prompt offers. The flags are
 * all, other, missing values, and whether missing values are hidden when supported. The
 * constructor sets none of them, so each starts false as Java initializes boolean fields. The
 * class is Serializable, so the flags are written along with any serialized object that holds
 * them.
 */
package com.ralnoro.util;

import java.io.Serializable;

/**
 * Which special choices a selectable prompt offers: all values, other values, missing values.
 */
public class SupportedSpecialValues implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Setting one flag never changes another; each setter writes only its own field.
     */
    private boolean allSupported;
    private boolean otherSupported;
    private boolean missingValuesSupported;
    private boolean missingValuesHiddenIfSupported;

    public SupportedSpecialValues()
    {
    }

    public boolean isAllSupported()
    {
        return allSupported;
    }

    public void setAllSupported(boolean allSupported)
    {
        this.allSupported = allSupported;
    }

    public boolean isOtherSupported()
    {
        return otherSupported;
    }

    public void setOtherSupported(boolean otherSupported)
    {
        this.otherSupported = otherSupported;
    }

    public boolean isMissingValuesSupported()
    {
        return missingValuesSupported;
    }

    public void setMissingValuesSupported(boolean missingValuesSupported)
    {
        this.missingValuesSupported = missingValuesSupported;
    }

    public boolean isMissingValuesHiddenIfSupported()
    {
        return missingValuesHiddenIfSupported;
    }
}
