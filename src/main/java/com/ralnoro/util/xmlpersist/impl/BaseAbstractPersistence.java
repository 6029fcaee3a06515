package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository2;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;

import java.util.List;
import java.util.prefs.BackingStoreException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The base of persistable objects. An object is written as an element named by
 * {@link #getDefinitionElementName()} that carries its version; {@link #writeDefinition} then adds
 * the object's own attributes and related objects. Subclasses override the callbacks and call
 * super first.
 */
public abstract class BaseAbstractPersistence implements PersistenceInterface, Cloneable
{
    private static final long serialVersionUID = 1L;

    private transient CommonLoggerInterface logger;

    public BaseAbstractPersistence()
    {
    }

    /**
     * @param logger the logger to use, or null for the one named after the class
     */
    public BaseAbstractPersistence(CommonLoggerInterface logger)
    {
        this.logger = logger;
    }

    /**
     * @return the given logger, else the logger named after the class
     */
    protected CommonLoggerInterface getLogger2()
    {
        if (logger == null)
        {
            logger = LoggerRepository2.getLogger(getClass().getName(), null);
        }
        return logger;
    }

    /**
     * @return the same logger as {@link #getLogger2()}
     */
    protected CommonLoggerInterface getLogger()
    {
        return getLogger2();
    }

    /**
     * @return the simple class name
     */
    public String getDefinitionElementName()
    {
        return getClass().getSimpleName();
    }

    /**
     * @return "1.0"
     */
    public String getVersion()
    {
        return "1.0";
    }

    public void consumeAttributes(AttributesProvider provider)
    {
    }

    public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
    {
    }

    public void consumeElementText(String text)
    {
    }

    public Element writeElement(Element parent, PromptsWritingContext context) throws BackingStoreException
    {
        Element element = PromptsWriter.newElement(this, parent, context);
        writeDefinition(element, context);
        return element;
    }

    /**
     * Writes the object's attributes and related objects into its element.
     *
     * @param element the object's element
     * @param context the writing context
     * @throws BackingStoreException when the object cannot be written
     */
    protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
    {
    }

    /**
     * Appends a wrapper element named after the relationship that holds an element for each
     * object; a null entry and an object written before are written as placeholders.
     *
     * @param objects          the objects, PersistenceInterface or null
     * @param parent           the element to append the wrapper to
     * @param context          the writing context
     * @param relationshipName the wrapper's name
     * @throws BackingStoreException when an object cannot be written
     */
    protected void writeRelatedObjects(List<?> objects, Element parent, PromptsWritingContext context,
            String relationshipName) throws BackingStoreException
    {
        PromptsWriter.writeRelatedObjects(objects, parent, context, relationshipName);
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
