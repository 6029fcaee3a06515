// Stand-in for the metadata server's repository: an in-memory map of objects by path, shared by
// the whole process.
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory repository of metadata objects by path. Every user sees the same objects.
 */
public class InformationService implements InformationServiceInterface
{
    private final Map<String, MetadataInterface> objects = new ConcurrentHashMap<String, MetadataInterface>();

    public MetadataInterface getObjectByPath(UserContextInterface userContext, PathUrl path)
    {
        return objects.get(path.toString());
    }

    /**
     * Stores an object under a path, replacing any object there.
     */
    public void putObject(String path, MetadataInterface object)
    {
        objects.put(path, object);
    }

    public void removeObject(String path)
    {
        objects.remove(path);
    }
}
