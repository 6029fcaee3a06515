package com.ralnoro.prompts.definitions;

/**
 * A file prompt definition whose selection mode can be set.
 */
public interface MutableFileSelectionInterface extends FileSelectionInterface
{
    void setFileSelectionMode(int mode);
}
