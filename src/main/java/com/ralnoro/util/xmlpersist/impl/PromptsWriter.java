/*
 * Serializes a tree of persistable objects to an XML string and serves as the writing context the
 * objects call back into. write hands the root a parent element and this writer. Each object's
 * writeElement goes through newElement, which appends its element and registers it under the next
 * id, then writes its related objects through writeRelatedObjects. A related object already
 * registered is written as a reference element, and its earlier element gets an id attribute, so
 * only referenced elements carry ids. The id maps and descriptor list grow over the whole
 * document, which is why a writer serves one document.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.xmlpersist.MetadataDescriptor;
import com.ralnoro.util.xmlpersist.PersistConstants;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a persistable object as an XML document; one writer per document. Every object written
 * gets a persistence id, which its element carries once something refers to it.
 */
public class PromptsWriter implements PromptsWritingContext
{
    private final Map<String, Object> options;

    /**
     * Keyed by identity, so two distinct objects that are equal each get their own id and element.
     */
    private final Map<Object, String> ids = new IdentityHashMap<Object, String>();

    /**
     * Keeps each id's element so the id attribute can be added later, when a reference to it turns
     * up.
     */
    private final Map<String, Element> elements = new HashMap<String, Element>();

    private final List<MetadataDescriptor> metadataDescriptors = new ArrayList<MetadataDescriptor>();

    /**
     * @param options the options the written objects read, such as "writeExternal"; may be null
     */
    public PromptsWriter(Map<String, Object> options)
    {
        this.options = options;
    }

    /**
     * @param root the object to write
     * @return the XML document
     * @throws BackingStoreException when the object cannot be written
     */
    public String write(PersistenceInterface root) throws BackingStoreException
    {
        try
        {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The "root" element is only a temporary parent: appendChild moves the object's
            // element out of it, so the object's element becomes the document element.
            document.appendChild(root.writeElement(document.createElement("root"), this));
            StringWriter out = new StringWriter();
            // A transformer with no stylesheet copies the DOM as it is into the string.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        }
        catch (ParserConfigurationException e)
        {
            // Parser and transformer failures both surface to callers as BackingStoreException.
            throw new BackingStoreException(e);
        }
        catch (TransformerException e)
        {
            throw new BackingStoreException(e);
        }
    }

    /**
     * @return the descriptors of the external metadata objects the document refers to
     */
    public List<MetadataDescriptor> getMetadataDescriptors()
    {
        // This is the writer's own list, not a copy, so it shows descriptors added after the call.
        return metadataDescriptors;
    }

    public Map<String, Object> getOptionsMap()
    {
        return options;
    }

    public boolean hasBeenWritten(Object object)
    {
        return ids.containsKey(object);
    }

    public String getPersistenceID(Object object)
    {
        return ids.get(object);
    }

    public void noteReferenceToPersistenceID(String persistenceId)
    {
        Element element = elements.get(persistenceId);
        // An id this writer never gave out finds no element, and nothing is changed.
        if (element != null)
        {
            element.setAttribute(PersistConstants.ID_ATTRIBUTE, persistenceId);
        }
    }

    public void addMetadataDescriptor(MetadataDescriptor descriptor)
    {
        metadataDescriptors.add(descriptor);
    }

    /**
     * Appends the element of an object, with its version and class, and registers the object as
     * written.
     */
    static Element newElement(PersistenceInterface object, Element parent, PromptsWritingContext context)
    {
        Element element = parent.getOwnerDocument().createElement(object.getDefinitionElementName());
        parent.appendChild(element);
        XmlUtil.setAttr(element, PersistConstants.VERSION_ATTRIBUTE, object.getVersion());
        XmlUtil.setAttr(element, PersistConstants.IMPL_ATTRIBUTE, object.getClass().getName());
        // Ids are registered only when the context is a PromptsWriter; with any other context the
        // element is written but nothing is recorded.
        if (context instanceof PromptsWriter)
        {
            PromptsWriter writer = (PromptsWriter) context;
            // Ids count up from "1" in the order objects are first written. Registering happens
            // before writeDefinition runs, so an object that appears again among its own related
            // objects is written as a reference instead of recursing.
            String id = String.valueOf(writer.ids.size() + 1);
            writer.ids.put(object, id);
            writer.elements.put(id, element);
        }
        return element;
    }

    /**
     * See {@link BaseAbstractPersistence#writeRelatedObjects}.
     */
    static void writeRelatedObjects(List<?> objects, Element parent, PromptsWritingContext context,
            String relationshipName) throws BackingStoreException
    {
        Document document = parent.getOwnerDocument();
        Element wrapper = document.createElement(relationshipName);
        parent.appendChild(wrapper);
        for (Object object : objects)
        {
            if (object == null)
            {
                // A null entry keeps its place in the list as an empty placeholder.
                wrapper.appendChild(document.createElement(PersistConstants.NULL_ELEMENT));
            }
            else if (context.hasBeenWritten(object))
            {
                String id = context.getPersistenceID(object);
                Element reference = document.createElement(PersistConstants.REFERENCE_ELEMENT);
                reference.setAttribute(PersistConstants.REF_ATTRIBUTE, id);
                wrapper.appendChild(reference);
                // For example, an object first written as id "3" is written here as
                // ObjectReference ref="3", and its original element gets id="3".
                context.noteReferenceToPersistenceID(id);
            }
            else
            {
                ((PersistenceInterface) object).writeElement(wrapper, context);
            }
        }
    }
}
