package com.ralnoro.util.xmlpersist.impl;

import com.ralnoro.util.log.CommonLoggerInterface;

/**
 * The base of the persistable prompt objects.
 */
public abstract class AbstractPersistence extends BaseAbstractPersistence
{
    private static final long serialVersionUID = 1L;

    public AbstractPersistence()
    {
    }

    /**
     * @param logger the logger to use, or null for the one named after the class
     */
    public AbstractPersistence(CommonLoggerInterface logger)
    {
        super(logger);
    }
}
