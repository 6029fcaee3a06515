package com.ralnoro.prompts.simplesqlmodel;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The right side of a search criterion that stands for the value of a prompt. The prompt is
 * written as the related object "PromptDefinition": a reference when the document holds it
 * already, so it reads back as the same instance, else the definition itself.
 */
public class PromptValueOperand extends AbstractPersistence
{
    private static final long serialVersionUID = 1L;

    private PromptDefinitionInterface promptDefinition;

    public PromptValueOperand()
    {
    }

    public PromptDefinitionInterface getPromptDefinition()
    {
        return promptDefinition;
    }

    public void setPromptDefinition(PromptDefinitionInterface promptDefinition)
    {
        this.promptDefinition = promptDefinition;
    }

    /**
     * @return the prompt when it is of the type, followed by the prompt's own referenced resources
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List getReferencedResources(Class type, boolean recursive)
    {
        if (promptDefinition == null)
        {
            return Collections.emptyList();
        }
        List list = new ArrayList();
        if (type != null && type.isInstance(promptDefinition))
        {
            list.add(promptDefinition);
        }
        list.addAll(promptDefinition.getReferencedResources(type, recursive));
        return list;
    }

    public String getDefinitionElementName()
    {
        return "PromptValueOperand";
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
    {
        super.consumeRelatedObjects(holder);
        promptDefinition = holder.consumeObject("PromptDefinition");
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        if (promptDefinition != null)
        {
            writeRelatedObjects(Collections.singletonList(promptDefinition), element, context, "PromptDefinition");
        }
    }
}
