package com.ralnoro.storage.vr.dto;

/**
 * The operator of a search and of its criteria; AND is the default. It is written with toString
 * and read back with valueOf.
 */
public enum SearchOperatorEnum
{
    AND
}
