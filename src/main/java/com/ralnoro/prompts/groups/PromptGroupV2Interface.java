/*
 * Extends the basic group contract with state flags, script slots keyed by PromptAction, pairwise
 * definition combinations, attribute dependencies, a layout and a UI configuration. Most of these
 * come as getter and setter pairs, and combinations and scripts also have add or remove methods.
 * Only method signatures are declared; no behaviour is given here.
 */
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.AttributeDependencyInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.script.PromptAction;
import com.ralnoro.prompts.script.ScriptHolder;
import com.ralnoro.uiconfig.UIConfigurationInterface;

import java.util.Collection;
import java.util.List;

/**
 * The second level of a prompt group: disabled and hidden-value options, scripts, combinations,
 * attribute dependencies, layout, transparency and UI configuration.
 */
public interface PromptGroupV2Interface extends PromptGroupInterface
{
    boolean isPromptGroupDisabled();

    void setPromptGroupDisabled(boolean disabled);

    /**
     * Clearing and ignoring the values of a hidden group are two separate flags, each with its own
     * setter.
     */
    boolean isClearPromptValuesWhenHidden();

    void setClearPromptValuesWhenHidden(boolean clearPromptValuesWhenHidden);

    boolean isIgnorePromptValuesWhenHidden();

    void setIgnorePromptValuesWhenHidden(boolean ignorePromptValuesWhenHidden);

    /**
     * @return the dependencies, never null
     */
    List<AttributeDependencyInterface> getDependentPromptsForAttributes();

    void setDependentPromptsForAttributes(List<AttributeDependencyInterface> dependencies);

    /**
     * Takes the two definitions to combine; removePromptDefinitionCombination takes the same pair,
     * and getPromptDefinitionCombinations lists the partners of one definition.
     */
    void addPromptDefinitionCombination(PromptDefinitionInterface promptDefinitionToCombine1,
            PromptDefinitionInterface promptDefinitionToCombine2);

    void removePromptDefinitionCombination(PromptDefinitionInterface promptDefinitionToCombine1,
            PromptDefinitionInterface promptDefinitionToCombine2);

    /**
     * @return the definitions combined with the given one
     */
    List<PromptDefinitionInterface> getPromptDefinitionCombinations(PromptDefinitionInterface promptDefinition);

    PromptGroupLayoutInterface getPromptGroupLayout();

    void setPromptGroupLayout(PromptGroupLayoutInterface layout);

    ScriptHolder getScript(PromptAction promptAction);

    /**
     * No action is passed here, unlike getScript and removeScript, which select a script by
     * PromptAction.
     */
    void setScript(ScriptHolder scriptHolder);

    void removeScript(PromptAction promptAction);

    Collection<ScriptHolder> getScripts();

    boolean isTransparent();

    void setTransparent(boolean transparent);

    UIConfigurationInterface getUIConfiguration();

    void setUIConfiguration(UIConfigurationInterface uiConfig);
}
