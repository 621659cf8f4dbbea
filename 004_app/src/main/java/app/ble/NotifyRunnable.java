/*
 * Lets an Availability's notifyChanged() be scheduled as a Runnable on a queue.
 */
package app.ble;

public class NotifyRunnable implements Runnable {
    private final Availability task;

    public NotifyRunnable(Availability task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.task.notifyChanged();
    }
}
