// Stand-in for the metadata server's user profile store: a profile kept in memory.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A profile in memory. A new profile joins a tree through its parent's createSubprofile and
 * addProfile; the callers always pass true as the flags, which this stand-in does not use.
 */
public class Profile implements ProfileInterface
{
    private final String name;

    private Profile parent;

    private final Map<String, Profile> children = new HashMap<String, Profile>();

    private final Map<String, List<String>> attributes = new HashMap<String, List<String>>();

    private final Map<String, String> unsaved = new HashMap<String, String>();

    public Profile(String name)
    {
        this.name = name;
    }

    public ProfileInterface getProfile(String name) throws ServiceException
    {
        Profile profile = this;
        for (String part : name.split("/"))
        {
            profile = profile.children.get(part);
            if (profile == null)
            {
                throw new ServiceException("No profile " + name + " below " + this.name);
            }
        }
        return profile;
    }

    public void createSubprofile(ProfileInterface child)
    {
        ((Profile) child).parent = this;
    }

    public void addProfile(String name, ProfileInterface child, boolean flag)
    {
        children.put(name, (Profile) child);
    }

    public Map<String, List<String>> getAllAttributes(Object context)
    {
        Map<String, List<String>> copy = new HashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> entry : attributes.entrySet())
        {
            copy.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
        return copy;
    }

    public void setAttribute(Object context, String name, String value)
    {
        unsaved.put(name, value);
    }

    public void persist(Object context, boolean flag)
    {
        for (Map.Entry<String, String> entry : unsaved.entrySet())
        {
            if (entry.getValue() == null)
            {
                attributes.remove(entry.getKey());
            }
            else
            {
                attributes.put(entry.getKey(), Collections.singletonList(entry.getValue()));
            }
        }
        unsaved.clear();
    }

    public void deleteProfile(Object context) throws ServiceException
    {
        if (parent == null)
        {
            throw new ServiceException("Profile " + name + " is not stored");
        }
        parent.children.remove(name);
        parent = null;
    }
}
