/*
 * Holds a prompt group that stands for one choice of a modal group and is identified by an
 * arbitrary value object. The value is carried over by copy and persisted as a single related
 * object under "Value". writeDefinition writes it, and consumeRelatedObjects reads it back after
 * the superclass has consumed its own objects.
 */
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.datatypes.values.BasePersistedValue;
import com.ralnoro.prompts.datatypes.values.ValueUtil;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A choice of a modal group: a prompt group chosen by its value.
 */
public class ModalChoiceGroup extends PromptGroup implements ModalChoiceGroupInterface
{
    private static final long serialVersionUID = 1L;

    /**
     * Any object; it stays null when the no-argument constructor is used and no Value object has
     * been read.
     */
    private Object value;

    public ModalChoiceGroup()
    {
        super();
    }

    /**
     * @param value the value that identifies this choice
     */
    public ModalChoiceGroup(Object value)
    {
        super();
        this.value = value;
    }

    public String getDefinitionElementName()
    {
        return "ModalChoiceGroup";
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * The copy is a choice group with this group's value.
     */
    public PromptGroupInterface copy(PromptGroupInterface newGroup)
    {
        // A null target gets a new ModalChoiceGroup; a target of another group type gets no value
        // but is still passed to the superclass copy.
        if (newGroup == null)
        {
            newGroup = new ModalChoiceGroup();
        }
        if (newGroup instanceof ModalChoiceGroup)
        {
            ((ModalChoiceGroup) newGroup).value = value;
        }
        return super.copy(newGroup);
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder roHolder) throws SAXException
    {
        super.consumeRelatedObjects(roHolder);
        // When no Value object was written, the current value is kept.
        BasePersistedValue persisted = (BasePersistedValue) roHolder.consumeObject("Value");
        if (persisted != null)
        {
            value = persisted.getValue();
        }
    }

    protected void writeDefinition(Element element, PromptsWritingContext writingContext)
            throws BackingStoreException
    {
        super.writeDefinition(element, writingContext);
        // writeRelatedObjects takes a list, so the persistable value is wrapped in a one-element
        // list under the same "Value" key that consumeRelatedObjects reads.
        List<BasePersistedValue> list = Collections.singletonList(ValueUtil.getPersistableValue(value));
        writeRelatedObjects(list, element, writingContext, "Value");
    }
}
