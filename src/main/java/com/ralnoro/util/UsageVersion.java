/*
 * Parses "major.minor" text into two ints and orders versions by major number, then minor number.
 * equals is built on compareTo and hashCode on the same two fields, so sorting, equality and
 * hashing agree.
 */
package com.ralnoro.util;

import java.io.Serializable;
import java.text.ParseException;

/**
 * A "major.minor" version, ordered by major and then minor number.
 */
public class UsageVersion implements Comparable<UsageVersion>, Serializable
{
    private static final long serialVersionUID = 1L;

    private final int major;
    private final int minor;

    public UsageVersion(int major, int minor)
    {
        this.major = major;
        this.minor = minor;
    }

    /**
     * @param version a "major.minor" string
     * @return the version
     * @throws ParseException when the string is no such version
     */
    public static UsageVersion parseVersion(String version) throws ParseException
    {
        if (version == null)
        {
            throw new ParseException("null version", 0);
        }
        // Only the first dot splits the text. Text without a dot is all major with minor 0, so "3"
        // gives 3.0. Each part is trimmed, so " 1 . 2 " gives 1.2.
        int dot = version.indexOf('.');
        try
        {
            if (dot < 0)
            {
                return new UsageVersion(Integer.parseInt(version.trim()), 0);
            }
            return new UsageVersion(Integer.parseInt(version.substring(0, dot).trim()),
                    Integer.parseInt(version.substring(dot + 1).trim()));
        }
        catch (NumberFormatException e)
        {
            // For "1.2.3" the tail "2.3" fails to parse, giving offset 1, the dot's position; text
            // without a dot reports offset 0.
            throw new ParseException(version, dot < 0 ? 0 : dot);
        }
    }

    public int compareTo(UsageVersion other)
    {
        if (major != other.major)
        {
            // Comparing rather than subtracting keeps the sign right even for extreme ints whose
            // difference would overflow.
            return major < other.major ? -1 : 1;
        }
        return minor < other.minor ? -1 : (minor == other.minor ? 0 : 1);
    }

    public boolean equals(Object other)
    {
        return other instanceof UsageVersion && compareTo((UsageVersion) other) == 0;
    }

    public int hashCode()
    {
        // Equal versions have equal fields, so they hash alike; 2.5 gives 2*31+5 = 67.
        return major * 31 + minor;
    }

    public String toString()
    {
        return major + "." + minor;
    }
}
