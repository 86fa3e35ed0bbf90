/*
 * Holds a single Listener in a public field, which is null until set.
 */
package video;

import camera.Listener;

public class StreamSource {
  public Listener listener;
}
