package com.ralnoro.prompts.definitions;

import com.ralnoro.util.UserInfoInterface;

/**
 * A prompt tied to a stored process in the metadata repository.
 */
public interface StoredProcessDefinitionInterface extends PromptDefinitionInterface
{
    /**
     * @return the location of the stored process, "" when none is set
     */
    String getTargetURL();

    boolean isSynchronous();

    boolean isCreateAlert();

    /**
     * @return the stored-process input parameter names mapped to prompt ids, never null
     */
    UserInfoInterface getInputParameterMapping();

    /**
     * @return the stored-process output parameter names mapped to prompt ids, never null
     */
    UserInfoInterface getOutputParameterMapping();
}
