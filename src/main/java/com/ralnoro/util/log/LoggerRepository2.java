package com.ralnoro.util.log;

/**
 * Hands out loggers built by a logger factory, as {@link LoggerRepository} does.
 */
public final class LoggerRepository2
{
    private LoggerRepository2()
    {
    }

    /**
     * @param name    the logger name
     * @param factory the factory that builds the logger; null means log4j 2
     * @return a logger of that name made by the factory
     */
    public static CommonLoggerInterface getLogger(String name, LoggerFactoryInterface factory)
    {
        return LoggerRepository.getLogger(name, factory);
    }
}
