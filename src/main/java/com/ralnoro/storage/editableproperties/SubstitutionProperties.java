package com.ralnoro.storage.editableproperties;

/**
 * An object whose substitution values are exported and imported as properties.
 */
public interface SubstitutionProperties
{
    PropertyList getSubstitutionProperties() throws UnexpectedSubstitutionException;

    void setSubstitutionProperties(PropertyMap map) throws UnexpectedSubstitutionException;
}
