/*
 * Mutable session state: a lock, a controller, pending Runnables and a version number that starts
 * at zero.
 */
package camera;

import java.util.ArrayList;
import java.util.List;

public class SessionState {
  public final Object lock = new Object();
  public final SessionController controller = new SessionController();
  public final List<Runnable> pending = new ArrayList<>();
  public int version;
}
