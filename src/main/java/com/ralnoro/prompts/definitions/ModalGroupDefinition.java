/*
 * A text prompt definition that serves as a modal group's choice selector. It turns off
 * user-entered values, returns the modal group's subgroup list as its choices, and writes no value
 * provider when persisted.
 */
package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.groups.ModalGroupInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;

import java.util.List;

import org.w3c.dom.Element;

public class ModalGroupDefinition extends TextDefinition
{
   public ModalGroupDefinition()
   {
      super();
      init();
   }

   private void init()
   {
      setAllowUserValues(false);
   }




   public List getModalChoiceGroups(ModalGroupInterface modalGroup)
   {
      return modalGroup.getPromptSubgroups(false);
   }

   public String getDefinitionElementName()
   {
      return "ModalGroupDefinition";
   }

   protected void writeValueProvider(Element element,
      PromptsWritingContext writingContext)
   {
      // do nothing.  Values cannot be entered by any providers.
   }

}
