// Stand-in for the caller's prompt values: the library's caller normally hands in its own
// PromptValuesInterface. This one keeps the values of the definitions inside one prompt group.
package com.ralnoro.services.values;

import com.ralnoro.prompts.FindPromptValuesByPromptDefinitionIDVisitor;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.xmlpersist.PersistConstants;

import java.util.Collection;
import java.util.HashMap;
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
        if (errors != null && !errors.isEmpty())
        {
            throw new InvalidPromptValueException(promptDefinition, value, locale, errors);
        }
        values.put(promptDefinition, value);
    }

    public void clearPromptValue(PromptDefinitionInterface promptDefinition)
    {
        values.remove(promptDefinition);
    }
}
