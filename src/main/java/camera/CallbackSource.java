/*
 * Something that accepts a single Listener through setListener.
 */
package camera;

public interface CallbackSource {
  void setListener(Listener listener);
}
