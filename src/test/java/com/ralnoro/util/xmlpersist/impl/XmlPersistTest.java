/*
 * Tests XML persistence of AbstractPersistence objects written by PromptsWriter and read by
 * PromptContentHandler. Holder writes named lists of related objects and keeps what
 * consumeRelatedObjects hands back. This checks null entries, empty lists, lists that were never
 * written, and an object shared by two entries. GridLayout, which the object factory does not
 * list, is read through the class named in its impl attribute, and removing that attribute makes
 * reading fail. A last test covers version string comparison.
 */
package com.ralnoro.util.xmlpersist.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupLayoutInterface;
import com.ralnoro.prompts.util.PromptContentHandler;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.RelatedObjectListsHolder;
import com.ralnoro.util.xmlpersist.XmlUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class XmlPersistTest
{
    /** Writes its items under "Items" and an empty "Empty" list, and keeps what it reads. */
    public static class Holder extends AbstractPersistence
    {
        private static final long serialVersionUID = 1L;

        final List<Object> items = new ArrayList<Object>();

        List<?> itemsRead;

        List<?> emptyRead;

        List<?> missingList;

        /**
         * Starts non-null so the test can show that consumeObject really set it to null.
         */
        Object missing = "not read";

        protected void writeDefinition(Element element, PromptsWritingContext context) throws BackingStoreException
        {
            // The superclass part is written first, then the two named lists.
            super.writeDefinition(element, context);
            writeRelatedObjects(items, element, context, "Items");
            writeRelatedObjects(new ArrayList<Object>(), element, context, "Empty");
        }

        public void consumeRelatedObjects(RelatedObjectListsHolder holder) throws SAXException
        {
            itemsRead = holder.consumeObjects("Items");
            emptyRead = holder.consumeObjects("Empty");
            // "Missing" is never written: consumeObjects gives an empty list and consumeObject
            // gives null.
            missingList = holder.consumeObjects("Missing");
            missing = holder.consumeObject("Missing");
        }
    }

    @Test
    void relatedObjectsKeepNullEntriesEmptyListsAndSharedObjects() throws Exception
    {
        // Maps the element name "Holder" to its class in the factory's shared map so the reader
        // can create it.
        PromptObjectFactory.getInstance().classNames.put("Holder", Holder.class.getName());
        LocalizedText shared = new LocalizedText(Locale.US, "text");
        Holder holder = new Holder();
        holder.items.add(shared);
        holder.items.add(null);
        // The same object appears twice, and the reader must return the same instance for both
        // entries.
        holder.items.add(shared);

        Holder read = (Holder) new PromptContentHandler(null).read(new PromptsWriter(null).write(holder));

        assertEquals(3, read.itemsRead.size());
        assertEquals("text", ((LocalizedText) read.itemsRead.get(0)).getText());
        assertNull(read.itemsRead.get(1));
        assertSame(read.itemsRead.get(0), read.itemsRead.get(2));
        assertTrue(read.emptyRead.isEmpty());
        assertTrue(read.missingList.isEmpty());
        assertNull(read.missing);
    }

    /** The caller's own layout, which the object factory does not list. */
    public static class GridLayout extends AbstractPersistence implements PromptGroupLayoutInterface
    {
        private static final long serialVersionUID = 1L;
    }

    @Test
    void anUnlistedElementIsReadAsTheClassItsImplAttributeNames() throws Exception
    {
        PromptGroup group = new PromptGroup();
        group.addPromptDefinition(new TextDefinition("a"));
        group.addPromptDefinition(new TextDefinition("b"));
        // This layout class is not registered with the factory, so only its impl attribute lets
        // the reader create it.
        group.setPromptGroupLayout(new GridLayout());
        String xml = new PromptsWriter(null).write(group);

        PromptGroup read = (PromptGroup) new PromptContentHandler(null).read(xml);

        assertTrue(read.getPromptGroupLayout() instanceof GridLayout);
        // The second prompt is checked so the layout read does not disturb the group's prompt
        // order.
        assertEquals("b", read.getPromptDefinitions(false).get(1).getPromptName());
        // The regex removes the impl attribute from the GridLayout element, leaving the reader no
        // class to create.
        String withoutImpl = xml.replaceAll("(<GridLayout[^>]*) impl=\"[^\"]*\"", "$1");
        SAXException e = assertThrows(SAXException.class, () -> new PromptContentHandler(null).read(withoutImpl));
        assertEquals("Cannot create the object of element GridLayout", e.getMessage());
    }

    @Test
    void compareVersionStringsOrdersVersionsAndRejectsUnparsableOnes() throws Exception
    {
        // A negative result means the first version is lower; "1.10" against "2.0" is negative.
        assertTrue(XmlUtil.compareVersionStrings("1.10", "2.0") < 0);
        // A part that is not a number, like "x", raises ParseException.
        assertThrows(ParseException.class, () -> XmlUtil.compareVersionStrings("2.x", "2.0"));
    }
}
