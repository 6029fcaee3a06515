package com.ralnoro.util.xmlpersist;

import java.util.Locale;

/**
 * Constants of the XML persistence.
 */
public interface PersistConstants
{
    /**
     * The default persistence locale: the locale a LocalizableString uses for a null locale.
     */
    Locale DEFAULT_LOCALE = Locale.getDefault();

    /**
     * The attribute every object element carries with the object's version.
     */
    String VERSION_ATTRIBUTE = "version";

    /**
     * The attribute every object element carries with the class of the object written; the
     * reader creates an object of an element it does not know from it.
     */
    String IMPL_ATTRIBUTE = "impl";

    /**
     * The attribute carrying an object element's persistence id, written when the id is referred
     * to.
     */
    String ID_ATTRIBUTE = "id";

    /**
     * The element standing in a related-object list for an object written earlier in the
     * document; its REF_ATTRIBUTE holds that object's persistence id.
     */
    String REFERENCE_ELEMENT = "ObjectReference";

    /**
     * The attribute of a REFERENCE_ELEMENT.
     */
    String REF_ATTRIBUTE = "ref";

    /**
     * The element standing in a related-object list for a null entry.
     */
    String NULL_ELEMENT = "NullObject";
}
