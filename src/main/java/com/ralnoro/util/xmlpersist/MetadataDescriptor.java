package com.ralnoro.util.xmlpersist;

import java.util.Map;

/**
 * Describes an external metadata object that written XML refers to.
 */
public interface MetadataDescriptor
{
    /**
     * @param type PROMPT_GROUP, PROMPT_DEFINITION or STORED_PROCESS
     */
    void setType(String type);

    String getType();

    /**
     * @param info further information, such as "SBIP_URL" to the location
     */
    void setAdditionalInfo(Map<String, String> info);

    Map<String, String> getAdditionalInfo();
}
