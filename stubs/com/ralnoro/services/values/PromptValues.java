// Stand-in for the caller's prompt values: the library's caller normally hands in its own
// PromptValuesInterface. This one keeps the values of the definitions inside one prompt group.
package com.ralnoro.services.values;

import com.ralnoro.prompts.FindPromptValuesByPromptDefinitionIDVisitor;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.ModalGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.xmlpersist.PersistConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The values of the prompts of a prompt group.
 */
public class PromptValues implements PromptValuesInterface
{
    private final PromptGroupInterface group;

    private final Map<PromptDefinitionInterface, Object> values = new HashMap<PromptDefinitionInterface, Object>();

    public PromptValues(PromptGroupInterface group)
    {
        this.group = group;
    }

    public void acceptPromptValuesVisitor(FindPromptValuesByPromptDefinitionIDVisitor visitor)
    {
        visitor.visit(this);
    }

    public PromptGroupInterface getPromptGroup()
    {
        return group;
    }

    public PromptDefinitionInterface getPromptDefinition(String promptName, boolean recursive)
    {
        return group.getPromptDefinition(promptName, recursive);
    }

    public boolean isPromptValueSet(PromptDefinitionInterface promptDefinition)
    {
        return values.containsKey(promptDefinition);
    }

    public Object getPromptValue(PromptDefinitionInterface promptDefinition) throws PromptValueNotFoundException
    {
        if (!values.containsKey(promptDefinition))
        {
            throw new PromptValueNotFoundException("No value for the prompt " + promptDefinition.getPromptName());
        }
        return values.get(promptDefinition);
    }

    public void setPromptValue(PromptDefinitionInterface promptDefinition, Object value)
            throws InvalidPromptValueException
    {
        Locale locale = PersistConstants.DEFAULT_LOCALE;
        Collection<ValidationEntry> errors = promptDefinition.getPromptValueValidationErrors(value, locale);
        ModalGroup modal = getModalGroup(promptDefinition);
        Map<?, ?> choiceErrors = modal == null || value == null ? null : modal.getPromptValueValidationErrors(value, locale);
        if (choiceErrors != null)
        {
            // a modal group's choice must be the value of one of its choice groups
            for (Map.Entry<?, ?> error : choiceErrors.entrySet())
            {
                errors = PromptUtil.addError(errors, ((Integer) error.getKey()).longValue(), (String) error.getValue());
            }
        }
        if (errors != null && !errors.isEmpty())
        {
            throw new InvalidPromptValueException(promptDefinition, value, locale, errors);
        }
        values.put(promptDefinition, value);
    }

    /**
     * @return the modal group of the group or its subgroups whose choice definition this is, or null
     */
    private ModalGroup getModalGroup(PromptDefinitionInterface promptDefinition)
    {
        List<PromptGroupInterface> groups = new ArrayList<PromptGroupInterface>(group.getPromptSubgroups(true));
        groups.add(group);
        for (PromptGroupInterface candidate : groups)
        {
            if (candidate instanceof ModalGroup && ((ModalGroup) candidate).getChoiceDefinition() == promptDefinition)
            {
                return (ModalGroup) candidate;
            }
        }
        return null;
    }

    public void clearPromptValue(PromptDefinitionInterface promptDefinition)
    {
        values.remove(promptDefinition);
    }
}
