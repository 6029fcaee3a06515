package com.ralnoro.datatypes;

/**
 * Helpers for data types.
 */
public final class DataTypeUtil
{
    private DataTypeUtil()
    {
    }

    /**
     * @return the type of one element of a range type, else the type itself
     */
    public static DataTypeInterface getContainedDataType(DataTypeInterface type)
    {
        if (type instanceof BaseRangeDataType)
        {
            return ((BaseRangeDataType) type).getRangeMinMaxDataType();
        }
        return type;
    }
}
