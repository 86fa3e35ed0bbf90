/*
 * Receives the ErrorEvents reported by a recorder or a stream source.
 */
package camera;

import core.ErrorEvent;

public interface Listener {
  void onError(ErrorEvent error);
}
