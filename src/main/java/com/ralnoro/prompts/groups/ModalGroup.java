/*
 * Implements a modal group: a TransparentGroup whose subgroups must be modal choice groups, one of
 * which is selected by matching its value. On construction it creates a ModalGroupDefinition that
 * holds the group's label, description, name, required flag, user info and default value.
 * Validation looks for the choice group whose value equals the given value. Removing or replacing
 * a choice group clears the stored default if it pointed at that choice. Persistence writes the
 * name, required flag, default value and user info, then only the subgroups, and consumeAttributes
 * and consumeRelatedObjects read them back.
 */
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.prompts.definitions.ModalGroupDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.util.MapText;
import com.ralnoro.util.MutableUserInfoInterface;
import com.ralnoro.util.UserInfo;
import com.ralnoro.util.Util;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * This is the modal group container
 *
 */
public class ModalGroup extends TransparentGroup implements ModalGroupInterface
{
   /**
    * The choice definition: set by init and swapped by addPromptDefinition, and read by
    * validation, persistence and the label and description setters.
    */
   private ModalGroupDefinition definition;


   public ModalGroup()
   {
       super();
       init();
   }

    /**
     * The super constructor runs before init, so definition is still null while the given list is
     * being added.
     */
    public ModalGroup (List promptDefinitionsAndSubgroups)
    {
        super (promptDefinitionsAndSubgroups);
        init();
    }

    public String getDefinitionElementName()
    {
      return "ModalGroup";
    }


    private void init()
    {
         definition = new ModalGroupDefinition();
         // Goes straight to the superclass, skipping the override's type check and its removal of
         // an old definition, since the field was only just set.
         super.addPromptDefinition(definition); // don't persist this one, though
    }

    public PromptDefinitionInterface getChoiceDefinition()
    {
        return definition;
    }

    /**
     * Copies the label onto the choice definition so the selector prompt shows the same text as
     * the group.
     */
    public void setPromptGroupLabel(String newLabel, Locale locale)
    {
       super.setPromptGroupLabel(newLabel, locale);
       definition.setPromptLabel(newLabel, locale);
    }

    /**
     * Keeps the choice definition's description in step with the group's.
     */
    public void setPromptGroupDescription(String newDesc, Locale locale)
    {
       super.setPromptGroupDescription(newDesc, locale);
       definition.setPromptDescription(newDesc, locale);
    }


    /**
     * Valid exactly when some choice group's value equals the value; with choices valued "A" and
     * "B", "B" is valid and "C" is not.
     */
    public boolean isPromptValueValid(Object value)
    {
      if (getModalChoiceGroupForValue(value) != null)
      {
         return true;
      }
      else
      {
         return false;
      }
    }

    /**
     * Returns null, not an empty map, for a valid value; otherwise a map holding code 601 with a
     * fixed English message, whatever the locale.
     */
    public Map getPromptValueValidationErrors(Object value, Locale locale)
    {
       Map errorMap = null;
       if (!isPromptValueValid(value))
       {
         int VALUE_NOT_A_CHOICE_GROUP = 601;
         errorMap = addError(errorMap, VALUE_NOT_A_CHOICE_GROUP, "The value does not match any of the values for the choice groups");
       }

       return errorMap;
    }

    /**
     * Only modal choice groups may become subgroups; both addPromptSubgroup overloads check this
     * first.
     */
    protected boolean allowSubgroup(PromptGroupInterface promptSubgroup)
    {
       if (promptSubgroup instanceof ModalChoiceGroupInterface)
       {
          return true;
       }
       else
       {
         return false;
       }
   }

   public void addPromptSubgroup(PromptGroupInterface promptSubgroup)
   {
       if (allowSubgroup(promptSubgroup))
       {
            super.addPromptSubgroup(promptSubgroup);
       }
       else
       {
           // Any other subgroup type is rejected with an exception rather than silently ignored.
           throw new IllegalArgumentException("Subgroups are not allowed on a modal group");
       }
   }
   public void addPromptSubgroup(PromptGroupInterface promptSubgroup,
      int index)
   {
       if (!allowSubgroup(promptSubgroup))
       {
           throw new IllegalArgumentException("Subgroup type not allowed on a modal group" + promptSubgroup);
       }
       else
       {
         super.addPromptSubgroup (promptSubgroup, index);
       }
   }

   /**
    * Accepts only a ModalGroupDefinition and removes the current one first, so this path leaves a
    * single choice definition.
    */
   public void addPromptDefinition(PromptDefinitionInterface promptDefinition)
   {
      if (!(promptDefinition instanceof ModalGroupDefinition))
      {
        throw new IllegalArgumentException("Prompt Definitions are not allowed on a modal group");
      }
      else
      {
         if (definition != null)
         {
           removePromptDefinition(definition);
         }
         definition = (ModalGroupDefinition)promptDefinition;
         super.addPromptDefinition(promptDefinition);
      }
   }

   /**
    * Bulk adds are always rejected, even for a list of ModalGroupDefinitions.
    */
   public void addPromptDefinitions(List promptDefinitions)
   {
      throw new IllegalArgumentException("Prompt Definitions are not allowed on a modal group");
   }


   public void removeAll()
   {
      super.removeAll();
      // Re-adding goes through the override, which removes the current definition and then adds
      // the same object again.
      addPromptDefinition(getChoiceDefinition()); // but preserve the local definition
      // The default may name a choice group that was just removed, so it is dropped.
      getChoiceDefinition().clearDefaultValue();   // that is also used to store our default value
   }


   public void removeAllPromptSubgroups()
   {
       // With no choice groups left, no default could match, so it is cleared.
       super.removeAllPromptSubgroups();
       getChoiceDefinition().clearDefaultValue();
   }

   /**
    * The default is cleared only when it equals the removed choice's value: with default "B" and
    * choices "A" and "B", removing "A" keeps it and removing "B" clears it.
    */
   public void removePromptSubgroup(PromptGroupInterface promptSubgroup)
   {
      super.removePromptSubgroup(promptSubgroup);
      if (getChoiceDefinition().isDefaultValueSet())
      {
         if (promptSubgroup instanceof ModalChoiceGroupInterface)
         {
            if ( PromptUtil.isPromptValuesEqual(getChoiceDefinition().getDefaultValue(), ((ModalChoiceGroupInterface)promptSubgroup).getValue()))
            {
              getChoiceDefinition().clearDefaultValue();
            }
         }
      }

   }


   /**
    * Applies the same default check as removal to the old subgroup once the superclass has
    * replaced it; the check does not depend on the new subgroup's value or on the returned flag.
    */
   public boolean replacePromptSubgroup(PromptGroupInterface promptSubgroup,
      PromptGroupInterface newPromptSubgroup, boolean recursive)
   {
      boolean ret = super.replacePromptSubgroup(promptSubgroup, newPromptSubgroup, recursive);

      if (getChoiceDefinition().isDefaultValueSet())
      {
         if (promptSubgroup instanceof ModalChoiceGroupInterface)
         {
            if ( PromptUtil.isPromptValuesEqual(getChoiceDefinition().getDefaultValue(), ((ModalChoiceGroupInterface)promptSubgroup).getValue()))
            {
               getChoiceDefinition().clearDefaultValue();
            }
         }
      }

      return ret;
   }

   /**
    * Scans the subgroups in order and returns the first choice group whose value equals the given
    * one, or null if none does; the cast relies on the add methods having admitted only choice
    * groups.
    */
   public ModalChoiceGroupInterface getModalChoiceGroupForValue(Object value)
   {
     List modalChoiceGroups = getPromptSubgroups(false);
     Iterator iter = modalChoiceGroups.iterator();
     while (iter.hasNext())
     {
       ModalChoiceGroupInterface choiceGroup = (ModalChoiceGroupInterface)iter.next();
       if (Util.equal(value, choiceGroup.getValue()))
       {
         return choiceGroup;
       }
     }
     return null;
   }


   /**
    * Supplies a fresh ModalGroup as the target when none is given, so the copy keeps this type.
    */
   public PromptGroupInterface copy(PromptGroupInterface newGroup)
   {
      if (newGroup == null)
      {
         newGroup = new ModalGroup();
      }
      return super.copy(newGroup);
   }



   /**
    * Creates the map lazily so that a valid value yields null; a repeated code overwrites its
    * earlier message.
    */
   protected Map addError(Map errors, int errorCode, String textReason)
   {
      if (errors == null)
      {
        errors = new HashMap(1);
      }
      errors.put (new Integer(errorCode), textReason);
      return errors;
   }

    /**
     * Reads the default value and user info after the superclass has consumed its related objects;
     * user info is set only when the converted map is non-null, otherwise the definition keeps its
     * existing info.
     */
    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException
    {
        super.consumeRelatedObjects(roHolder);

        consumeDefaultValue(roHolder.consumeObjects("DefaultValue"));

        List userInfoList = roHolder.consumeObjects("UserInfo");
        Map map = MapText.convertMapTextListToMap(userInfoList);
        if (map != null)
        {
            definition.setUserInfo(new UserInfo(map));
        }
    }

   /**
    * The name goes onto the choice definition, and required="true" becomes a minimum value count
    * of 1; a false or missing flag leaves the minimum count as it was.
    */
   public void consumeAttributes(AttributesProvider provider)
   {
      super.consumeAttributes(provider);
      definition.setPromptName(provider.consumeAttr("name"));
      getLogger().debug("consumed attribute= name:", definition.getPromptName());
      boolean required = provider.consumeBooleanAttr("required", false);
      if (required)
      {
        definition.setMinimumValueCount(1);
        getLogger().debug("consumed attribute= required: true");
      }
   }

    /**
     * Writes the name and required flag onto the element, then the default and user info as
     * related objects, skipping each list when it is empty; consumeRelatedObjects reads them back
     * under the same names.
     */
    protected void writeDefinition(Element element,
                                   PromptsWritingContext writingContext) throws BackingStoreException
    {
        super.writeDefinition(element, writingContext);
        XmlUtil.setAttr(element, "name", definition.getPromptName());
        XmlUtil.setBooleanAttr(element, "required", definition.isRequired(), false);

        List list = writeDefaultValue();
        if (!list.isEmpty())
        {
            getLogger().debug("Writing defaultValue.");
            writeRelatedObjects(list, element, writingContext, "DefaultValue");
        }

        list = getUserInfoAsText();
        if (null != list && !list.isEmpty())
        {
            getLogger().debug("Writing userInfo.");
            writeRelatedObjects(list, element, writingContext, "UserInfo");
        }
    }

    /**
     * Flattens the definition's user info into MapText key and text pairs, returning an empty list
     * when there is none.
     */
    private List getUserInfoAsText()
    {
        List list = new ArrayList();
        MutableUserInfoInterface mutableUserInfo = definition.getMutableUserInfo();
        if (null != mutableUserInfo && !mutableUserInfo.isEmpty())
        {
            Iterator iter = mutableUserInfo.getKeys().iterator();
            while (iter.hasNext())
            {
                String key = (String)iter.next();
                String text = mutableUserInfo.get(key);
                MapText mapText = new MapText();
                mapText.setKey(key);
                mapText.setText(text);
                list.add(mapText);
            }
        }
        return list;
    }

    /**
     * Only the first persisted value is used; an empty list leaves the current default untouched.
     */
    private void consumeDefaultValue(List list)
    {
        if (!list.isEmpty())
        {
            BasePersistedValue value = (BasePersistedValue)list.get(0);
            definition.setDefaultValue(value.getValue());
        }
    }

    /**
     * An unset or null default yields an empty list, so no DefaultValue objects are written.
     */
    private List writeDefaultValue()
    {
        List list = new ArrayList();
        if (definition.isDefaultValueSet())
        {
            Object defValue = definition.getDefaultValue();
            if (defValue != null)
            {
                PersistenceInterface value = ValueUtil.getPersistableValue(defValue);
                if (value == null)
                {
                    getLogger().error("Unable to get persistable value for " + defValue, "class=" + defValue.getClass().getName());
                    getLogger().error(getPromptGroupLabel(Locale.US));
                    Thread.dumpStack();
                }
                list.add(value);
            }
        }
        return list;
    }

   /**
    * Overrides the superclass writer so that only subgroups are written under
    * DefinitionsAndSubgroups; writeDefinition carries the choice definition's data instead.
    */
   protected void writeDefinitionsAndGroups(Element element,
         PromptsWritingContext writingContext) throws BackingStoreException
    {
        List subgroups = getPromptSubgroups(false);
        if (!subgroups.isEmpty())
        {
           getLogger().debug("Writing subgroups for modal group.");
           writeRelatedObjects(subgroups, element, writingContext, "DefinitionsAndSubgroups");
        }
    }
}
