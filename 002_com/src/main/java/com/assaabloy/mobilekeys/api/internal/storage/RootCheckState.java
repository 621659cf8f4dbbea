/*
 * Process-wide flag that starts false; markRootChecked only sets it to true, and the public field
 * can also be written directly.
 */
package com.assaabloy.mobilekeys.api.internal.storage;

public final class RootCheckState
{
   public static boolean rootChecked = false;
   public static void markRootChecked() { rootChecked = true; }
}
