/*
 * Makes the program's logger interface by asking log4j 2's LogManager for the logger of a name and
 * wrapping it in a private adapter. Each adapter method forwards to the log4j method of the same
 * level. The two-string variants pass message and detail as parameters of a "{} {}" pattern, so
 * log4j joins them with a space.
 */
package com.ralnoro.util.log.log4j;

import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Makes loggers that write through log4j 2.
 */
public class Log4JFactory2 implements LoggerFactoryInterface
{
    public Log4JFactory2()
    {
    }

    public CommonLoggerInterface makeNewLoggerInstance(String loggerName)
    {
        // Each call builds a new wrapper, but it only holds the logger that LogManager keeps under
        // that name.
        return new Log4JLogger(LogManager.getLogger(loggerName));
    }

    /**
     * A CommonLoggerInterface over a log4j 2 logger.
     */
    private static final class Log4JLogger implements CommonLoggerInterface
    {
        private final Logger logger;

        Log4JLogger(Logger logger)
        {
            this.logger = logger;
        }

        public boolean isDebugEnabled()
        {
            return logger.isDebugEnabled();
        }

        public void debug(String message)
        {
            logger.debug(message);
        }

        public void debug(String message, String detail)
        {
            // For example, debug("Loaded", "3 rows") logs "Loaded 3 rows"; log4j fills the pattern
            // only when the debug level is enabled.
            logger.debug("{} {}", message, detail);
        }

        public void info(String message)
        {
            logger.info(message);
        }

        public void info(String message, String detail)
        {
            logger.info("{} {}", message, detail);
        }

        public void warn(String message)
        {
            logger.warn(message);
        }

        public void warn(String message, String detail)
        {
            logger.warn("{} {}", message, detail);
        }

        public void error(String message)
        {
            logger.error(message);
        }

        public void error(String message, String detail)
        {
            logger.error("{} {}", message, detail);
        }

        public void error(String message, Throwable throwable)
        {
            // This overload lets log4j print the throwable's stack trace after the message, which
            // the String-detail overload does not do.
            logger.error(message, throwable);
        }
    }
}
