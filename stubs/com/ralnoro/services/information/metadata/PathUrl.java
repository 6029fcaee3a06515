// Stand-in for the metadata server's repository path.
package com.ralnoro.services.information.metadata;

/**
 * The path of an object in the metadata repository.
 */
public class PathUrl
{
    private final String path;

    public PathUrl(String path)
    {
        this.path = path;
    }

    public String toString()
    {
        return path;
    }
}
