/*
 * Gives out one DispatchLogger per logger name, creating it on the first request and returning
 * that same instance afterwards. getLogger passes itself and the name through dispatch to
 * lookupLogger. The map is guarded by synchronising on it, so concurrent first requests for one
 * name still create a single logger.
 */
package com.selbevia.origo.api.logger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public final class CachingLoggerFactory implements ILoggerFactory {
  private final Map<String, DispatchLogger> entries = new HashMap<>();

  @Override
  public final Logger getLogger(String name) {
    return (Logger)dispatch(new Object[]{this, name}, -1970396859 * 1881643608, 1970396859 * 1881643608, System.identityHashCode(this));
  }

  private static Object lookupLogger(Object[] args) {
    CachingLoggerFactory factory = (CachingLoggerFactory)args[0];
    String name = (String)args[1];
    Logger logger;
    synchronized(factory.entries) {
      if (!factory.entries.containsKey(name)) {
         factory.entries.put(name, new DispatchLogger(name));
      }

      // Read inside the same lock as the insert, so the result is never missing.
      logger = factory.entries.get(name);
    }
    return logger;
  }

   public static Object dispatch(Object[] args, int hash1, int hash2, int hash3) {
      // every selector value leads to the logger lookup
      switch(-947 * hash1 + 949 * hash2 + -948 * (~hash1 | ~(~hash2 | hash3)) + -948 * ~(~hash1 | ~hash2 | ~hash3) + 948 * (hash1 | ~hash2)) {
         default:
            return lookupLogger(args);
      }
   }
}
