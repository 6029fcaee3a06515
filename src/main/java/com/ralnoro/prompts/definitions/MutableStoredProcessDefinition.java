package com.ralnoro.prompts.definitions;

import com.ralnoro.util.UserInfoInterface;

/**
 * A stored-process prompt that can be changed.
 */
public interface MutableStoredProcessDefinition extends StoredProcessDefinitionInterface
{
    void setTargetURL(String targetURL);

    void setSynchronous(boolean synchronous);

    void setCreateAlert(boolean createAlert);

    /**
     * Adds the given mappings to this prompt's input mappings.
     */
    void setInputParameterMapping(UserInfoInterface input);

    /**
     * Adds the given mappings to this prompt's output mappings.
     */
    void setOutputParameterMapping(UserInfoInterface output);
}
