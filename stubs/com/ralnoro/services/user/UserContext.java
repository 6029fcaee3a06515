// Stand-in for the metadata server's user profile store: a user and the store, kept in memory
// for the life of the process.
package com.ralnoro.services.user;

import com.ralnoro.services.information.InformationService;

import java.util.HashMap;
import java.util.Map;

/**
 * A user by name. Every context for the same name sees the same profile tree.
 */
public class UserContext implements UserContextInterface
{
    /**
     * The store: each user's global profile by user name.
     */
    private static final Map<String, Profile> PROFILES = new HashMap<String, Profile>();

    /**
     * The repository stand-in, shared by the whole process.
     */
    private static final InformationService INFORMATION_SERVICE = new InformationService();

    private final String name;

    public UserContext(String name)
    {
        this.name = name;
    }

    /**
     * @return the repository of metadata objects
     */
    public static InformationService getInformationService()
    {
        return INFORMATION_SERVICE;
    }

    public String getName()
    {
        return name;
    }

    public ProfileInterface getProfile()
    {
        return PROFILES.computeIfAbsent(name, Profile::new);
    }
}
