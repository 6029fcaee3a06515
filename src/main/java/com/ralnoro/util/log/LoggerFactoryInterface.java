package com.ralnoro.util.log;

/**
 * Creates named loggers.
 */
public interface LoggerFactoryInterface
{
    /**
     * @param loggerName the name of the logger
     * @return a logger of that name
     */
    CommonLoggerInterface makeNewLoggerInstance(String loggerName);
}
