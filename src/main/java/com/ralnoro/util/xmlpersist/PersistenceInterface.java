package com.ralnoro.util.xmlpersist;

import java.io.Serializable;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * An object that is written as an XML element and read back from one.
 * <p>
 * Reading calls {@link #consumeAttributes(AttributesProvider)} at the element's start, then reads
 * the related objects, then hands the element's text to {@link #consumeElementText(String)} and
 * ends with one call of {@link #consumeRelatedObjects(RelatedObjectListsHolder)}.
 */
public interface PersistenceInterface extends Serializable
{
    /**
     * @return the name of the element this object is written as
     */
    String getDefinitionElementName();

    /**
     * @return the persistence version of this object, "major.minor"
     */
    String getVersion();

    /**
     * Takes the element's attributes.
     *
     * @param provider the attributes of the element being read
     */
    void consumeAttributes(AttributesProvider provider);

    /**
     * Takes the related objects read inside the element.
     *
     * @param holder the related objects by relationship name
     * @throws SAXException when the objects cannot be taken
     */
    void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException;

    /**
     * Takes the element's own text; called only when there is some.
     *
     * @param text the text
     */
    void consumeElementText(String text);

    /**
     * Writes this object as a child element of the parent.
     *
     * @param parent  the element to append to
     * @param context the writing context
     * @return the element written
     * @throws BackingStoreException when the object cannot be written
     */
    Element writeElement(Element parent, PromptsWritingContext context) throws BackingStoreException;
}
