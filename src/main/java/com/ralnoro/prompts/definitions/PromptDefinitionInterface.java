package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.util.LocalizableString;
import com.ralnoro.util.ResourceReferencesInterface;
import com.ralnoro.util.UserInfoInterface;
import com.ralnoro.util.xmlpersist.PersistenceInterface;

import java.util.Collection;
import java.util.Locale;

/**
 * The definition of a prompt: its identity, texts, default value and the rules its values follow.
 */
public interface PromptDefinitionInterface extends PersistenceInterface, ResourceReferencesInterface
{
    /**
     * @return the prompt's unique id, never null
     */
    String getPromptID();

    String getPromptName();

    String getPromptLabel(Locale locale);

    LocalizableString getPromptLabels();

    String getPromptDescription(Locale locale);

    LocalizableString getPromptDescriptions();

    String getHint(Locale locale);

    LocalizableString getHints();

    DataTypeInterface getPromptDataType();

    boolean isRequired();

    boolean isHidden();

    boolean isFixed();

    boolean isStickyDefaultAllowed();

    /**
     * @return whether a default value is set; a null default counts as set
     */
    boolean isDefaultValueSet();

    /**
     * @return the default value
     * @throws IllegalStateException when no default value is set
     */
    Object getDefaultValue();

    void clearDefaultValue();

    /**
     * @deprecated the value is checked in the default locale; use {@link #isPromptValueValid(Object, Locale)}
     */
    @Deprecated
    boolean isPromptValueValid(Object value);

    boolean isPromptValueValid(Object value, Locale locale);

    /**
     * @return the reasons the value is invalid; empty when it is valid
     */
    Collection<ValidationEntry> getPromptValueValidationErrors(Object value, Locale locale);

    /**
     * @return the reasons the definition itself is invalid; empty when it is valid
     */
    Collection<ValidationEntry> validateDefinition(Locale locale);

    UserInfoInterface getUserInfo();

    Collection<PromptDefinitionInterface> getDependentPrompts(Locale locale,
            DynamicPromptValueContextInterface dynamicValueContext);

    Collection<PromptDefinitionInterface> getAdditionalCascadeDependencies();

    String getMacroVariableBaseName();

    int getMacroVariableOutputLevel();
}
