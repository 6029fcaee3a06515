package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.AttributeDependencyInterface;
import com.ralnoro.prompts.LabelPlacement;
import com.ralnoro.prompts.script.PromptAction;
import com.ralnoro.prompts.script.ScriptHolder;
import com.ralnoro.uiconfig.UIConfigurationInterface;
import com.ralnoro.util.LocalizableString;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The second level of a prompt definition: custom error message, inline hint, UI configuration,
 * scripts and attribute dependencies.
 */
public interface PromptDefinitionV2Interface extends PromptDefinitionInterface
{
    /**
     * @return the custom error message with its placeholders filled, or "" when none is set
     */
    String getCustomErrorMessage(Locale locale);

    LocalizableString getCustomErrorMessages();

    String getInlineHint(Locale locale);

    LocalizableString getInlineHints();

    UIConfigurationInterface getUIConfiguration();

    ScriptHolder getScript(PromptAction promptAction);

    Collection<ScriptHolder> getScripts();

    List<AttributeDependencyInterface> getDependentPromptsForAttributes();

    boolean isDisplayDefaultValueAsBlank();

    boolean isValueClearedForNonSelectedModalChoiceGroup();

    LabelPlacement getLabelPlacement();
}
