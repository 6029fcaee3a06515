package com.ralnoro.storage.vr.dto;

/**
 * The data type of a retrieved value or column. It is written with toString and read back with
 * valueOf.
 */
public enum ValueDataTypeEnum
{
    STRING, DATE, TIME, TIMESTAMP
}
