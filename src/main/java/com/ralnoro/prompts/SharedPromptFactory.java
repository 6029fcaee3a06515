/*
 * Declares a factory that builds shared prompt definitions and groups from a class name and a
 * logger factory, and loads plain definitions and groups from a named folder. Every method can
 * fail with BackingStoreException, the preferences-store error.
 */
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.shared.SharedPromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.groups.shared.SharedPromptGroupInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;

import java.util.prefs.BackingStoreException;

public interface SharedPromptFactory
{
   /**
    * Also declared to throw ClassNotFoundException, so callers must handle a class name that does
    * not resolve.
    */
   public SharedPromptDefinitionInterface newDefinition(String promptClass, LoggerFactoryInterface loggerFactory)
      throws ClassNotFoundException, BackingStoreException;

   public SharedPromptGroupInterface newGroup(String groupClass, LoggerFactoryInterface loggerFactory)
      throws ClassNotFoundException, BackingStoreException;

   public PromptDefinitionInterface getDefinitionFromFolder(String definitionFolder)
      throws BackingStoreException;

   public PromptGroupInterface getGroupFromFolder(String groupFolder)
      throws BackingStoreException;
}
