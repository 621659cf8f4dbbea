/*
 * Declares posting, delayed and front-of-queue posting, removal and cancellation of Runnable
 * tasks, plus liveness, shutdown and pending-task queries, with every operation returning a
 * boolean.
 */
package app.crypto;

/** 
 * A task scheduler modelled upon an Android {@link android.os.Handler}.
 */
public interface TaskScheduler2 {

    boolean offer(Runnable task);
    
    boolean offerDelayed(Runnable task, long millis);
    
    boolean removeTask(Runnable timeout);

    boolean postDelayed(Runnable task, long millis);
    
    boolean postAtFront(Runnable task);
    
    boolean postAtTime(Runnable task);
    
    boolean cancel(Runnable timeout);

    boolean isAlive();
    
    boolean hasPending();
    
    boolean post(Runnable handler);
    
    boolean isShutdown();

}
