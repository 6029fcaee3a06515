package com.ralnoro.storage.editableproperties;

import java.util.Locale;

/**
 * An object whose translatable texts are exported and imported as properties, one locale at a
 * time. The forms without a locale use the default locale.
 */
public interface MultiLocaleProperties
{
    PropertyList getLocalizableProperties(Locale locale);

    void setLocalizableProperties(Locale locale, PropertyMap map);

    PropertyList getLocalizableProperties();

    void setLocalizableProperties(PropertyMap map);

    /**
     * Starts a localization pass.
     */
    void beginLocalization();

    /**
     * Ends a localization pass.
     */
    void endLocalization();
}
