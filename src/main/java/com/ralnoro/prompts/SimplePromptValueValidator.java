/*
 * Checks a prompt value against its definition and, on failure, gathers the definition's errors
 * for the validator's locale into an InvalidPromptValueException.
 */
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

import java.util.Collection;
import java.util.Locale;

public class SimplePromptValueValidator implements PromptValueValidatorInterface
{
   protected Locale locale;

   public SimplePromptValueValidator()
   {
      // With no locale given, messages are requested for Locale.US.
      this (Locale.US);
   }

    public SimplePromptValueValidator (Locale locale)
    {
        this.locale = locale;
    }

    public void validateValue(PromptDefinitionInterface promptDefinition, Object promptValue)
       throws InvalidPromptValueException
    {
       if (!promptDefinition.isPromptValueValid(promptValue))
       {
          // get and report the errors
          Collection errors = promptDefinition.getPromptValueValidationErrors(promptValue, locale);
          throw new InvalidPromptValueException(promptDefinition,promptValue,locale, errors);
       }
    }
}
