/*
 * Pairs two prompt definitions and takes part in the AbstractPersistence write and read path.
 * Writing stores both definitions in a related-object list named "Definitions", and reading
 * consumes that list. equals and hashCode ignore order, so a pair works as a set or map key either
 * way round. isCombinedWith and getOtherDefinition compare by identity, not by equals.
 */
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Two prompt definitions that are combined. Two combinations are equal when they hold the same
 * two definitions, in either order.
 */
public class PromptDefinitionCombination extends AbstractPersistence
{
    private static final long serialVersionUID = 1L;

    private PromptDefinitionInterface definition1;

    private PromptDefinitionInterface definition2;

    /**
     * Leaves both definitions null until consumeRelatedObjects sets them.
     */
    public PromptDefinitionCombination()
    {
    }

    public PromptDefinitionCombination(PromptDefinitionInterface definition1, PromptDefinitionInterface definition2)
    {
        this.definition1 = definition1;
        this.definition2 = definition2;
    }

    /**
     * @return whether the definition is one of the two
     */
    public boolean isCombinedWith(PromptDefinitionInterface definition)
    {
        return definition1 == definition || definition2 == definition;
    }

    /**
     * @return the partner of the given definition, which must be one of the two
     */
    public PromptDefinitionInterface getOtherDefinition(PromptDefinitionInterface definition)
    {
        // When the argument is neither definition, this returns definition1.
        return definition1 == definition ? definition2 : definition1;
    }

    public boolean equals(Object object)
    {
        if (!(object instanceof PromptDefinitionCombination))
        {
            return false;
        }
        PromptDefinitionCombination other = (PromptDefinitionCombination) object;
        // Objects.equals lets null definitions match each other. The second clause accepts the
        // swapped order.
        return Objects.equals(definition1, other.definition1) && Objects.equals(definition2, other.definition2)
                || Objects.equals(definition1, other.definition2) && Objects.equals(definition2, other.definition1);
    }

    public int hashCode()
    {
        // Summing the two hashes gives the same result in either order, as equals requires. For
        // example, hashes 3 and 5 give 8 both ways.
        return Objects.hashCode(definition1) + Objects.hashCode(definition2);
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
    {
        super.consumeRelatedObjects(holder);
        List<?> definitions = holder.consumeObjects("Definitions");
        // A list of any other size leaves the current definitions as they are.
        if (definitions.size() == 2)
        {
            definition1 = (PromptDefinitionInterface) definitions.get(0);
            definition2 = (PromptDefinitionInterface) definitions.get(1);
        }
    }

    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
        super.writeDefinition(element, context);
        // They are written with definition1 first, and that is the order read back at indexes 0
        // and 1.
        writeRelatedObjects(Arrays.asList(definition1, definition2), element, context, "Definitions");
    }
}
