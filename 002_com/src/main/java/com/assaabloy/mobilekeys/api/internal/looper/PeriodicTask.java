/*
 * Hands the stored result to the callback when run is called while scheduled is true. When
 * repeating is false it posts itself again through the scheduler after delayMillis and stays
 * scheduled. When repeating is true it clears the flag, so later runs do nothing until a caller
 * sets scheduled again. A new task starts unscheduled, so run has no effect until scheduled is
 * set.
 */
package com.assaabloy.mobilekeys.api.internal.looper;

public final class PeriodicTask <TCallbackObject> implements Runnable
{
   public final Scheduler scheduler;

   public TCallbackObject result;
   public final long delayMillis;
   public boolean scheduled;
   private final TaskCallback<TCallbackObject> callback;

   private final boolean repeating;

   public PeriodicTask(Scheduler scheduler, TaskCallback<TCallbackObject> callback, long delayMillis)
   {
      // repeating defaults to false.
      this(scheduler, callback, delayMillis, false);
   }

   public PeriodicTask(Scheduler scheduler, TaskCallback<TCallbackObject> callback, long delayMillis, boolean repeating)
   {
      this.scheduler    = scheduler;
      this.delayMillis = delayMillis;
      this.callback     = callback;

      this.repeating = repeating;

      this.scheduled = false;
   }

   @Override
   public final void run()
   {
      // The public scheduled flag and result are this method's only inputs; callers set them
      // before the task runs.
      if (scheduled)
      {
         callback.onResult(result);
         if (!repeating)
         {
            scheduler.schedule(this, delayMillis);
            scheduled = true;
         }
         else
         {
            scheduled = false;
         }
      }
   }
}
