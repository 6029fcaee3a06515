package com.ralnoro.storage.vr.dto;

import java.io.Serializable;

/**
 * The base of the value retriever configurations. The support class of a configuration is picked
 * by its simple class name, so the subclasses keep their names.
 */
public abstract class ValueRetrieverConfiguration implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected ValueRetrieverConfiguration()
    {
    }
}
