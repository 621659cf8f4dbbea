/*
 * A single operation that takes no arguments and returns nothing.
 */
package com.assaabloy.mobilekeys.api.internal.storage;

public interface Action
{
   void execute();
}
