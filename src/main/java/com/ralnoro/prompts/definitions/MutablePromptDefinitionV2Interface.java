/*
 * Adds setters for the second-level settings: custom error messages, inline hints, UI
 * configuration, scripts, attribute dependencies, display flags and label placement.
 */
package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.AttributeDependencyInterface;
import com.ralnoro.prompts.LabelPlacement;
import com.ralnoro.prompts.script.PromptAction;
import com.ralnoro.prompts.script.ScriptHolder;
import com.ralnoro.uiconfig.UIConfigurationInterface;
import com.ralnoro.util.AttributeConfigurationInterface;
import com.ralnoro.util.LocalizableString;

import java.util.List;
import java.util.Locale;

/**
 * A second-level prompt definition that can be changed and configured from options.
 */
public interface MutablePromptDefinitionV2Interface
        extends MutablePromptDefinitionInterface, PromptDefinitionV2Interface, AttributeConfigurationInterface
{
    /**
     * This sets the message of one locale, while setCustomErrorMessages replaces all locales;
     * setInlineHint and setInlineHints pair up in the same way.
     */
    void setCustomErrorMessage(String errorMessage, Locale locale);

    void setCustomErrorMessages(LocalizableString customErrorMessages);

    void setInlineHint(String inlineHint, Locale locale);

    void setInlineHints(LocalizableString inlineHints);

    void setUIConfiguration(UIConfigurationInterface uiConfig);

    void setScript(ScriptHolder scriptHolder);

    /**
     * A script is removed by its PromptAction but is added as a whole ScriptHolder.
     */
    void removeScript(PromptAction promptAction);

    void setDependentPromptsForAttributes(List<AttributeDependencyInterface> dependencies);

    void setDisplayDefaultValueAsBlank(boolean isBlank);

    void setValueClearedForNonSelectedModalChoiceGroup(boolean value);

    void setLabelPlacement(LabelPlacement labelPlacement);
}
