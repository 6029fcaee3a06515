package com.ralnoro.prompts;

import com.ralnoro.util.xmlpersist.PersistenceInterface;

/**
 * A dependency of an attribute of a prompt definition or group on prompt values.
 */
public interface AttributeDependencyInterface extends PersistenceInterface
{
}
