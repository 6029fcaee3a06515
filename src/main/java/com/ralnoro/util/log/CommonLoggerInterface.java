package com.ralnoro.util.log;

/**
 * A level-based logger. The two-string forms log the message followed by the detail.
 */
public interface CommonLoggerInterface
{
    boolean isDebugEnabled();

    void debug(String message);

    void debug(String message, String detail);

    void info(String message);

    void info(String message, String detail);

    void warn(String message);

    void warn(String message, String detail);

    void error(String message);

    void error(String message, String detail);

    void error(String message, Throwable throwable);
}
