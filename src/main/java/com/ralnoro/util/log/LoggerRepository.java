package com.ralnoro.util.log;

import com.ralnoro.util.log.log4j.Log4JFactory2;

/**
 * Hands out loggers built by a logger factory.
 */
public final class LoggerRepository
{
    private LoggerRepository()
    {
    }

    /**
     * @param name    the logger name
     * @param factory the factory that builds the logger; null means log4j 2
     * @return a logger of that name made by the factory
     */
    public static CommonLoggerInterface getLogger(String name, LoggerFactoryInterface factory)
    {
        if (factory == null)
        {
            factory = new Log4JFactory2();
        }
        return factory.makeNewLoggerInstance(name);
    }
}
