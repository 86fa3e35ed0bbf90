/*
 * Pairs a Listener with a lock and an error counter. notifyError forwards each event to the
 * listener and leaves the count alone.
 */
package camera;

import core.ErrorEvent;

public class RecorderHolder {
  public final Object lock = new Object();
  public final Listener listener;
  public int errorCount;

  public RecorderHolder(Listener listener) {
    this.listener = listener;
  }

  public void notifyError(ErrorEvent error) {
    this.listener.onError(error);
  }
}
