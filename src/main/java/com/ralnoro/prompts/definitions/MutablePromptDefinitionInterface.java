/*
 * Adds setters to the read side of a prompt definition for its name, localized texts, default
 * value, flags, user information, macro variable settings and cascade dependencies.
 */
package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.MutableIdentifiablePromptInterface;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.UserInfoInterface;

import java.util.Collection;
import java.util.Locale;

/**
 * A prompt definition that can be changed.
 */
public interface MutablePromptDefinitionInterface extends PromptDefinitionInterface, MutableIdentifiablePromptInterface
{
    void setPromptName(String promptName);

    /**
     * This sets the text of one locale, while setPromptLabels replaces the whole set of localized
     * texts; the same pairing holds for descriptions and hints.
     */
    void setPromptLabel(String label, Locale locale);

    void setPromptLabels(LocalizableString labels);

    void setPromptDescription(String description, Locale locale);

    void setPromptDescriptions(LocalizableString descriptions);

    void setHint(String hint, Locale locale);

    void setHints(LocalizableString hints);

    /**
     * A null default still counts as set; only clearDefaultValue unsets it.
     */
    void setDefaultValue(Object defaultValue);

    void setHidden(boolean hidden);

    void setFixed(boolean fixed);

    void setStickyDefaultAllowed(boolean stickyDefault);

    /**
     * @return the live user information, created on first use
     */
    MutableUserInfoInterface getMutableUserInfo();

    /**
     * Adds the entries of the given user information to this definition's.
     */
    void setUserInfo(UserInfoInterface userInfo);

    /**
     * This adds a single entry, where setUserInfo adds all entries of another set.
     */
    void addUserInfo(String key, String value);

    void removeUserInfo(String key);

    void setMacroVariableBaseName(String baseName);

    void setMacroVariableOutputLevel(int outputLevel);

    void setAdditionalCascadeDependencies(Collection<PromptDefinitionInterface> dependencies);
}
