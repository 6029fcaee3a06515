/*
 * Creates metadata descriptors as a private mutable holder of a type and an info map. Callers only
 * see the MetadataDescriptor interface.
 */
package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.xmlpersist.MetadataDescriptor;

import java.util.Map;

/**
 * Creates the persistence's value objects.
 */
public final class PersistenceFactory
{
    private PersistenceFactory()
    {
    }

    /**
     * @param type the descriptor's type, or null to set it later
     * @return a new descriptor
     */
    public static MetadataDescriptor newMetadataDescriptor(String type)
    {
        Descriptor descriptor = new Descriptor();
        // A null type leaves the descriptor untyped until setType is called.
        descriptor.setType(type);
        return descriptor;
    }

    private static final class Descriptor implements MetadataDescriptor
    {
        private String type;

        /**
         * Stays null until setAdditionalInfo is called.
         */
        private Map<String, String> additionalInfo;

        public void setType(String type)
        {
            this.type = type;
        }

        public String getType()
        {
            return type;
        }

        public void setAdditionalInfo(Map<String, String> info)
        {
            // The caller's map is kept as given rather than copied, so later changes to it show
            // through getAdditionalInfo.
            additionalInfo = info;
        }

        public Map<String, String> getAdditionalInfo()
        {
            return additionalInfo;
        }
    }
}
