package com.ralnoro;

/**
 * Special prompt values that stand for more than one value.
 */
public enum SpecialValues
{
    /** All values. */
    ALL
}
