package com.ralnoro.util.xmlpersist;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * The related objects read inside an element, by relationship (wrapper) name.
 */
public interface RelatedObjectListsHolder
{
    /**
     * @param relationshipName the relationship name
     * @return the objects in document order; empty, never null, when there are none. Entries
     *         may be null.
     * @throws SAXException when the objects cannot be given
     */
    @SuppressWarnings("rawtypes")
    List consumeObjects(String relationshipName) throws SAXException;

    /**
     * @param relationshipName the relationship name
     * @return the first object of the relationship, or null when there is none
     * @throws SAXException when the object cannot be given
     */
    <T> T consumeObject(String relationshipName) throws SAXException;
}
