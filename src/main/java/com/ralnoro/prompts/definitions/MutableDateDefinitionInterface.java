package com.ralnoro.prompts.definitions;

import com.ralnoro.util.DateTypes;

/**
 * A date prompt definition whose date type can be set.
 */
public interface MutableDateDefinitionInterface extends DateDefinitionInterface
{
    void setDateType(DateTypes dateType);
}
