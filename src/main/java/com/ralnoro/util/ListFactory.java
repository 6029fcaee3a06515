package com.ralnoro.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Makes lists that lock on themselves, so callers may synchronize on the list.
 */
public final class ListFactory
{
    private ListFactory()
    {
    }

    public static <T> List<T> newList()
    {
        return Collections.synchronizedList(new ArrayList<T>());
    }

    /**
     * @param source the elements to copy
     * @return a new list holding the source's elements
     */
    public static <T> List<T> newList(Collection<? extends T> source)
    {
        return Collections.synchronizedList(new ArrayList<T>(source));
    }
}
