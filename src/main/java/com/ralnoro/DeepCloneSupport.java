package com.ralnoro;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the clones made during one deep clone, so that several references to the same original
 * resolve to the same clone.
 */
public class DeepCloneSupport
{
    private final Map<Object, Object> clones = new IdentityHashMap<Object, Object>();

    /**
     * Records the clone made for an original.
     *
     * @param original the original object
     * @param clone    its clone
     */
    public void register(Object original, Object clone)
    {
        clones.put(original, clone);
    }

    /**
     * Returns the clone registered for the original, or clones it: through its
     * clone(DeepCloneSupport, boolean) where the class has one, else through its public clone().
     *
     * @param original                    the object to clone; null gives null
     * @param deeplyCloneAllNestedObjects whether nested objects are cloned too
     * @return the clone
     * @throws CloneNotSupportedException when the object cannot be cloned
     */
    public Object clone(Object original, boolean deeplyCloneAllNestedObjects) throws CloneNotSupportedException
    {
        if (original == null)
        {
            return null;
        }
        if (clones.containsKey(original))
        {
            return clones.get(original);
        }
        Object clone;
        try
        {
            Method method;
            try
            {
                method = original.getClass().getMethod("clone", DeepCloneSupport.class, boolean.class);
                clone = method.invoke(original, this, deeplyCloneAllNestedObjects);
            }
            catch (NoSuchMethodException e)
            {
                method = original.getClass().getMethod("clone");
                clone = method.invoke(original);
            }
        }
        catch (InvocationTargetException e)
        {
            if (e.getCause() instanceof CloneNotSupportedException)
            {
                throw (CloneNotSupportedException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
        catch (NoSuchMethodException | IllegalAccessException e)
        {
            throw new CloneNotSupportedException(original.getClass().getName());
        }
        register(original, clone);
        return clone;
    }
}
