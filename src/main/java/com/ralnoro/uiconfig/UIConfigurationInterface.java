package com.ralnoro.uiconfig;

import com.ralnoro.util.xmlpersist.PersistenceInterface;

/**
 * The user-interface hints of a prompt definition or group.
 */
public interface UIConfigurationInterface extends PersistenceInterface
{
}
