package com.ralnoro.util;

import java.util.List;

/**
 * An object that refers to other resources.
 */
public interface ResourceReferencesInterface
{
    /**
     * @param type      the class of the resources wanted
     * @param recursive whether nested resources are searched too
     * @return the referenced resources of that class
     */
    @SuppressWarnings("rawtypes")
    List getReferencedResources(Class type, boolean recursive);
}
