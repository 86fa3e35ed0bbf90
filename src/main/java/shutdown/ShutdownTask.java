/*
 * Final shutdown step. run completes the waiting call with null, which is the value that the
 * call's get returns.
 */
package shutdown;

import callbacks.CallContext;
import camera.CameraSession;

public class ShutdownTask implements Runnable {
  public final int kind;
  public final CameraSession session;
  public final CallContext call;

  public ShutdownTask(int kind, CameraSession session, CallContext call) {
    this.kind = kind;
    this.session = session;
    this.call = call;
  }

  @Override
  public void run() {
    this.call.complete(null);
  }
}
