/*
 * Stores SequentialCache objects keyed by query id and exposes a threshold map; the constants give
 * a threshold key name and its default of 1000.
 */
package com.ralnoro.prompts;

import com.ralnoro.models.SequentialCache;

import java.util.Map;

public interface ViewQueryCacheInterface
{
   public String RELATIONAL_LIST_THRESHOLD = "RELATIONAL_LIST_THRESHOLD";
   public Integer DEFAULT_RELATIONAL_THRESHOLD = 1000;


   public void addViewCache(Object queryId, SequentialCache viewCacheItem);

   public SequentialCache getViewCache(Object queryId);

   public void setThresholdMap(Map thresholdMap);

   public Map getThresholdMap();

}
