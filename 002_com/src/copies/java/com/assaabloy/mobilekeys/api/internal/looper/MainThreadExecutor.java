/*
 * Runs each Runnable on the main thread by posting it to a Handler on the main looper; execute
 * returns at once, and tasks run in posting order.
 */
package com.assaabloy.mobilekeys.api.internal.looper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor
{
   private static final Handler mainHandler = new Handler(Looper.getMainLooper());

   @Override
   public final void execute(Runnable command)
   {
      mainHandler.post(command);
   }
}
