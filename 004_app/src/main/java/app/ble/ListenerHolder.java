/*
 * Holds at most one listener, replaced by setListener; notifyListener calls it, or does nothing
 * when it is cleared or was never set.
 */
package app.ble;

public class ListenerHolder {
	public interface Listener {
		public void onEvent();
	}

	private Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	public void notifyListener() {
		if (listener != null) {
			listener.onEvent();
		}
	}

}
