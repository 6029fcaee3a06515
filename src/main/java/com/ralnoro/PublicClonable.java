package com.ralnoro;

/**
 * Marks a class whose clone() is public.
 */
public interface PublicClonable extends Cloneable
{
    /**
     * Returns a copy of this object.
     *
     * @return the copy
     * @throws CloneNotSupportedException when the object cannot be copied
     */
    Object clone() throws CloneNotSupportedException;
}
