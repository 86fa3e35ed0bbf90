/*
 * Groups the resources of one camera session: a daemon Timer, a lazily built SessionState, a
 * CameraRegistry of streams, and the Executor passed in.
 */
package camera;

import core.CameraRegistry;
import java.util.Timer;
import java.util.concurrent.Executor;
import kotlin.Lazy;
import kotlin.LazyKt;

public class CameraSession {
  /**
   * A daemon timer never keeps the JVM alive. The tests expect shutdown to leave it cancelled.
   */
  public final Timer tasks = new Timer(true);
  /**
   * Built only on the first getValue. isInitialized stays false until then.
   */
  public final Lazy<SessionState> state = LazyKt.lazy(SessionState::new);
  public final CameraRegistry registry = new CameraRegistry();
  public final Executor executor;

  public CameraSession(Executor executor) {
    this.executor = executor;
  }
}
