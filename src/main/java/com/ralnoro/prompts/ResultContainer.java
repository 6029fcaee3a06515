package com.ralnoro.prompts;

import com.ralnoro.beans.PropertyChangeSource;
import com.ralnoro.codepolicy.SASScope;

/**
 * Interface for all result objects (or wrappers for results) that contain the outcome of a promptable task.
 *
 */
@SASScope
public interface ResultContainer extends PropertyChangeSource {

    /**
     * Status indicating that the status of the result container cannot be determined.
     */
    public static final int STATUS_UNKNOWN = -1;

    /**
     * Status indicating that a promptable task completed successfully.
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * Status indicating that a promptable task failed to complete successfully.
     */
    public static final int STATUS_FAILURE = 1;

    boolean isAsynchronous();

    /**
     * The STATUS_ constants above define the codes: -1 when the outcome cannot be determined, 0
     * for success and 1 for failure.
     */
    int getStatus();

    Exception getException();

    String getExecutionLog();

    int getLengthOfExecutionLog();

    Object getOutput();

    void setStatus(int status);

    void setException(Exception exception);

    void setExecutionLog(String executionLog);

    void setOutput(Object object);

    boolean abort();

    void destroy();

}
