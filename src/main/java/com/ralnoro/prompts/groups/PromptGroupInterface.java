package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.ResourceReferencesInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

import java.util.List;
import java.util.Locale;

/**
 * An ordered group of prompt definitions and subgroups.
 */
public interface PromptGroupInterface extends PersistenceInterface, ResourceReferencesInterface
{
    /**
     * @return the definition of that name, searched in subgroups too when recursive, or null
     */
    PromptDefinitionInterface getPromptDefinition(String promptName, boolean recursive);

    /**
     * Appends the group's definitions and/or subgroups to the list (a new one when null), in
     * pre-order when recursive.
     */
    @SuppressWarnings("rawtypes")
    List getPromptDefinitionsAndSubgroups(List definitions, boolean recursive, boolean includeDefinitions,
            boolean includeSubgroups);

    @SuppressWarnings("rawtypes")
    List getPromptDefinitionsAndSubgroups();

    boolean hasPromptDefinition(PromptDefinitionInterface promptDefinition);

    /**
     * @return the group, possibly nested, whose own list holds the definition, or null
     */
    PromptGroupInterface findPromptSubgroup(PromptDefinitionInterface promptDefinition);

    List<PromptDefinitionInterface> getPromptDefinitions(boolean recursive);

    List<PromptGroupInterface> getPromptSubgroups(boolean recursive);

    void addPromptDefinition(PromptDefinitionInterface promptDefinition);

    /**
     * @param index the position; -1 appends
     */
    void addPromptDefinition(PromptDefinitionInterface promptDefinition, int index);

    void addPromptDefinitions(List<PromptDefinitionInterface> promptDefinitions);

    void removePromptDefinition(PromptDefinitionInterface promptDefinition);

    void addPromptSubgroup(PromptGroupInterface promptSubgroup);

    /**
     * @param index the position; -1 appends
     */
    void addPromptSubgroup(PromptGroupInterface promptSubgroup, int index);

    void removePromptSubgroup(PromptGroupInterface promptSubgroup);

    /**
     * @return the position of the definition or subgroup, or -1
     */
    int indexOfPromptDefinitionOrSubgroup(Object promptDefinitionOrSubgroup);

    String getPromptGroupLabel(Locale locale);

    void setPromptGroupLabel(String label, Locale locale);

    String getPromptGroupDescription(Locale locale);

    void setPromptGroupDescription(String description, Locale locale);

    LocalizableString getPromptGroupLabels();

    LocalizableString getPromptGroupDescriptions();

    void setPromptGroupLabels(LocalizableString labels);

    void setPromptGroupDescriptions(LocalizableString descriptions);

    boolean isPromptGroupHidden();

    void setPromptGroupHidden(boolean hidden);

    void removeAll();

    void removeAllPromptDefinitions(boolean recursive);

    void removeAllPromptSubgroups();

    /**
     * @return whether the old definition was found and replaced
     */
    boolean replacePromptDefintion(PromptDefinitionInterface promptDefinition,
            PromptDefinitionInterface newPromptDefinition, boolean recursive);

    /**
     * @return whether the old subgroup was found and replaced
     */
    boolean replacePromptSubgroup(PromptGroupInterface promptSubgroup, PromptGroupInterface newPromptSubgroup,
            boolean recursive);

    boolean containsSubgroup(PromptGroupInterface subGroupCandidate, boolean recursive);
}
