// Stand-in for the metadata server's handle on a repository object.
package com.ralnoro.services.information.metadata;

/**
 * An object kept in the metadata repository.
 */
public interface MetadataInterface
{
}
