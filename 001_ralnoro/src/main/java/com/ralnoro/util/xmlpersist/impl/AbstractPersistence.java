package com.ralnoro.util.xmlpersist.impl;

/**
 * The base of the persistable prompt objects.
 */
public abstract class AbstractPersistence extends BaseAbstractPersistence
{
    private static final long serialVersionUID = 1L;

    public AbstractPersistence()
    {
    }
}
