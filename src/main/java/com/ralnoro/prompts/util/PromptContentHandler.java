package com.ralnoro.prompts.util;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.prompt.PersistenceFactoryWithServices;
import com.ralnoro.services.information.metadata.prompt.StoredPromptObject;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.util.UsageVersion;
import com.ralnoro.util.xmlpersist.AttributesProvider;
import com.ralnoro.util.xmlpersist.PersistConstants;
import com.ralnoro.util.xmlpersist.PersistenceInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.impl.PromptObjectFactory;

import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a document written by PromptsWriter back into objects. Object elements and
 * relationship (wrapper) elements alternate: the root is an object, its children are wrappers,
 * their children are objects. For each object the reader calls consumeAttributes at its start,
 * reads its wrappers, hands it its own non-blank text and ends with consumeRelatedObjects.
 */
public class PromptContentHandler extends DefaultHandler implements PromptsReadingContext
{
    /**
     * The oldest persistence version this reader understands.
     */
    public static final UsageVersion oldestVersion = new UsageVersion(1, 0);

    private final Map<String, Object> options;

    private final Map<String, Object> objectsById = new HashMap<String, Object>();

    private final List<String> missingResources = new ArrayList<String>();

    // the open elements: an ObjectElement for an object, the list being filled for a wrapper
    private final List<Object> open = new ArrayList<Object>();

    /**
     * @param options the options the read objects use, such as "writeExternal" or "USER_CONTEXT"
     *            (the user whose repository shared prompts are fetched from); may be null
     */
    public PromptContentHandler(Map<String, Object> options)
    {
        this.options = options;
    }

    /**
     * @param xml a document
     * @return the object of its root element
     * @throws SAXException when the document cannot be read
     */
    public Object read(String xml) throws SAXException
    {
        List<Object> result = new ArrayList<Object>();
        open.clear();
        open.add(result);
        try
        {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), this);
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
        catch (IOException e)
        {
            throw new SAXException(e);
        }
        return result.isEmpty() ? null : result.get(0);
    }

    /**
     * @return the locations of the resources that could not be found while reading
     */
    public List<String> getMissingResources()
    {
        return missingResources;
    }

    @SuppressWarnings("unchecked")
    public void startElement(String uri, String localName, String qName, final Attributes attributes)
            throws SAXException
    {
        Object top = open.get(open.size() - 1);
        if (top instanceof ObjectElement)
        {
            List<Object> list = ((ObjectElement) top).lists.get(qName);
            if (list == null)
            {
                list = new ArrayList<Object>();
                ((ObjectElement) top).lists.put(qName, list);
            }
            open.add(list);
            return;
        }
        List<Object> wrapper = (List<Object>) top;
        if (PersistConstants.NULL_ELEMENT.equals(qName))
        {
            wrapper.add(null);
            open.add(new ArrayList<Object>());
            return;
        }
        if (PersistConstants.REFERENCE_ELEMENT.equals(qName))
        {
            wrapper.add(objectsById.get(attributes.getValue(PersistConstants.REF_ATTRIBUTE)));
            open.add(new ArrayList<Object>());
            return;
        }
        PersistenceInterface object;
        try
        {
            object = (PersistenceInterface) PromptObjectFactory.getInstance().newObject(qName,
                    attributes.getValue(PersistConstants.IMPL_ATTRIBUTE));
        }
        catch (ClassNotFoundException e)
        {
            throw new SAXException("Cannot create the object of element " + qName, e);
        }
        catch (InstantiationException e)
        {
            throw new SAXException("Cannot create the object of element " + qName, e);
        }
        catch (IllegalAccessException e)
        {
            throw new SAXException("Cannot create the object of element " + qName, e);
        }
        String id = attributes.getValue(PersistConstants.ID_ATTRIBUTE);
        if (id != null)
        {
            objectsById.put(id, object);
        }
        object.consumeAttributes(new AttributesProvider()
        {
            public String consumeAttr(String name)
            {
                return attributes.getValue(name);
            }

            public boolean consumeBooleanAttr(String name, boolean defaultValue)
            {
                String value = attributes.getValue(name);
                return value == null ? defaultValue : Boolean.parseBoolean(value);
            }

            public int consumeIntAttr(String name, int defaultValue)
            {
                String value = attributes.getValue(name);
                return value == null ? defaultValue : Integer.parseInt(value);
            }

            public PromptsReadingContext getReadingContext()
            {
                return PromptContentHandler.this;
            }
        });
        open.add(new ObjectElement(object));
    }

    public void characters(char[] ch, int start, int length)
    {
        Object top = open.get(open.size() - 1);
        if (top instanceof ObjectElement)
        {
            ((ObjectElement) top).text.append(ch, start, length);
        }
    }

    @SuppressWarnings("unchecked")
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        Object top = open.remove(open.size() - 1);
        if (top instanceof ObjectElement)
        {
            ObjectElement element = (ObjectElement) top;
            String text = element.text.toString();
            if (!text.isBlank())
            {
                element.object.consumeElementText(text);
            }
            element.object.consumeRelatedObjects(element);
            ((List<Object>) open.get(open.size() - 1)).add(element.object);
        }
    }

    public Map<String, Object> getOptionsMap()
    {
        return options;
    }

    /**
     * Fetches the object from the repository, read as the user given by the "USER_CONTEXT"
     * option.
     *
     * @return null when the options give no user, so there is no repository to read
     * @throws BackingStoreException when no object of the type is stored at the location or the
     *             repository cannot be read
     */
    public Object getObjectFromMetadata(String type, String location) throws BackingStoreException
    {
        Object user = options == null ? null : options.get("USER_CONTEXT");
        if (!(user instanceof UserContextInterface))
        {
            return null;
        }
        UserContextInterface userContext = (UserContextInterface) user;
        PathUrl path = PersistenceFactoryWithServices.newPathUrlFromString(userContext, location);
        MetadataInterface stored = null;
        try
        {
            InformationServiceInterface infoService = UserContext.getInformationService();
            stored = path == null ? null : infoService.getObjectByPath(userContext, path);
        }
        catch (ServiceException e)
        {
            throw new BackingStoreException(e);
        }
        catch (RemoteException e)
        {
            throw new BackingStoreException(e);
        }
        Object object = stored instanceof StoredPromptObject ? ((StoredPromptObject) stored).getPromptObject() : null;
        Class<?> kind = "PromptGroup".equals(type) ? PromptGroupInterface.class : PromptDefinitionInterface.class;
        if (!kind.isInstance(object))
        {
            throw new BackingStoreException("No " + type + " is stored at " + location);
        }
        return object;
    }

    public void addMissingResource(PersistenceInterface requester, String location)
    {
        missingResources.add(location);
    }

    public Object getObject(String persistenceId, Class<?> expectedType)
    {
        Object object = objectsById.get(persistenceId);
        return expectedType.isInstance(object) ? object : null;
    }

    /**
     * An object element being read, with its text and the lists of its wrappers.
     */
    private static final class ObjectElement implements RelatedObjectListsHolder
    {
        private final PersistenceInterface object;

        private final StringBuilder text = new StringBuilder();

        private final Map<String, List<Object>> lists = new HashMap<String, List<Object>>();

        ObjectElement(PersistenceInterface object)
        {
            this.object = object;
        }

        @SuppressWarnings("rawtypes")
        public List consumeObjects(String relationshipName)
        {
            List<Object> list = lists.get(relationshipName);
            return list == null ? new ArrayList<Object>() : list;
        }

        @SuppressWarnings("unchecked")
        public <T> T consumeObject(String relationshipName)
        {
            List<Object> list = lists.get(relationshipName);
            return list == null || list.isEmpty() ? null : (T) list.get(0);
        }
    }
}
