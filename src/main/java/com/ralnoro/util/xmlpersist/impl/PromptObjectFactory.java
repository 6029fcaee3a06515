package com.ralnoro.util.xmlpersist.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the object for an element name (a getDefinitionElementName value).
 */
public final class PromptObjectFactory
{
    private static final PromptObjectFactory INSTANCE = new PromptObjectFactory();

    // element name -> fully qualified class name; each part adds the rows of its classes
    final Map<String, String> classNames = new HashMap<String, String>();

    private PromptObjectFactory()
    {
        classNames.put("LocalizedText", "com.ralnoro.util.xmlpersist.impl.LocalizedText");
        classNames.put("LocalizablePersistableString", "com.ralnoro.util.xmlpersist.impl.LocalizablePersistableString");
        classNames.put("MapText", "com.ralnoro.prompts.util.MapText");
        classNames.put("Help", "com.ralnoro.prompts.PromptHelp");
        classNames.put("TextDefinition", "com.ralnoro.prompts.definitions.TextDefinition");
        classNames.put("ModalGroupDefinition", "com.ralnoro.prompts.definitions.ModalGroupDefinition");
        classNames.put("Value", "com.ralnoro.prompts.datatypes.values.BasePersistedValue");
        classNames.put("StaticValueProvider", "com.ralnoro.storage.valueprovider.StaticValueProvider");
        classNames.put("BaseUIConfiguration", "com.ralnoro.prompts.uiconfig.BaseUIConfiguration");
        classNames.put("DefaultScriptHolder", "com.ralnoro.prompts.script.impl.DefaultScriptHolder");
        // date range prompts
        classNames.put("DateRangeDefinition", "com.ralnoro.prompts.definitions.DateRangeDefinition");

        // prompt groups
        classNames.put("PromptGroup", "com.ralnoro.prompts.groups.PromptGroup");
        classNames.put("TransparentGroup", "com.ralnoro.prompts.groups.TransparentGroup");
        classNames.put("ModalGroup", "com.ralnoro.prompts.groups.ModalGroup");
        classNames.put("ModalChoiceGroup", "com.ralnoro.prompts.groups.ModalChoiceGroup");
        classNames.put("PromptDefinitionReference", "com.ralnoro.prompts.PromptDefinitionReference");
        classNames.put("PromptDefinitionCombination", "com.ralnoro.prompts.PromptDefinitionCombination");
        classNames.put("TitledGroupUIConfiguration", "com.ralnoro.prompts.uiconfig.TitledGroupUIConfiguration");
        classNames.put("CollapsibleGroupUIConfiguration", "com.ralnoro.prompts.uiconfig.CollapsibleGroupUIConfiguration");

        // shared prompts
        classNames.put("SharedPromptGroup", "com.ralnoro.prompts.groups.shared.SharedPromptGroup");
        classNames.put("SharedTextDefinition", "com.ralnoro.prompts.definitions.shared.SharedTextDefinition");

        // value retrievers
        classNames.put("DynamicValueRetrieverSupport", "com.ralnoro.prompts.definitions.vr.DynamicValueRetrieverSupport");
        classNames.put("WebServiceValueRetrieverSupport", "com.ralnoro.prompts.definitions.vr.WebServiceValueRetrieverSupport");
        classNames.put("StaticValueRetrieverSupport", "com.ralnoro.prompts.definitions.vr.StaticValueRetrieverSupport");
        classNames.put("Column", "com.ralnoro.prompts.definitions.vr.PersistableColumnDefinition");
        classNames.put("MetadataItem", "com.ralnoro.prompts.definitions.vr.PersistableMetadataItem");
        classNames.put("QueryItem", "com.ralnoro.prompts.definitions.vr.PersistableQueryItem");
        classNames.put("QueryItemSearchCriteria", "com.ralnoro.prompts.definitions.vr.PersistableQueryItemSearchCriteria");
        classNames.put("Search", "com.ralnoro.prompts.definitions.vr.PersistableSearch");
        classNames.put("LocalizableColumn", "com.ralnoro.storage.valueretriever.LocalizableColumn");
        classNames.put("DataSourceValue", "com.ralnoro.prompts.datatypes.values.DataSourceValue");
        classNames.put("PromptValueOperand", "com.ralnoro.prompts.simplesqlmodel.PromptValueOperand");

        // stored-process prompts
        classNames.put("StoredProcessDefinition", "com.ralnoro.prompts.storedprocess.StoredProcessDefinition");

    }

    public static PromptObjectFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * @param elementName an element name
     * @return a new object of the class written under that name
     * @throws ClassNotFoundException when the name or its class is unknown
     * @throws InstantiationException when the class cannot be instantiated
     * @throws IllegalAccessException when its no-arg constructor is not accessible
     */
    public Object newObject(String elementName)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        return newObject(elementName, null);
    }

    /**
     * @param elementName   an element name
     * @param implClassName the class the element's "impl" attribute names, used when the name is
     *                      not listed; may be null
     * @return a new object of the class written under that name, else of the impl class
     * @throws ClassNotFoundException when neither the name nor the impl class is known
     * @throws InstantiationException when the class cannot be instantiated
     * @throws IllegalAccessException when its no-arg constructor is not accessible
     */
    @SuppressWarnings("deprecation")
    public Object newObject(String elementName, String implClassName)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        String className = classNames.getOrDefault(elementName, implClassName);
        if (className == null)
        {
            throw new ClassNotFoundException("no class for element " + elementName);
        }
        return Class.forName(className).newInstance();
    }
}
