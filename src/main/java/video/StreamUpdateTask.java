/*
 * Completes one waiting call once the owner's latest stream update value equals that call's hash
 * code, and then unregisters itself. Its cancel flag is shared with a ScheduledAction, which can
 * stop it first.
 */
package video;

import callbacks.CallContext;
import core.CameraBinding;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamUpdateTask implements Runnable {
  public final AtomicBoolean isCancelled;
  public final CallContext call;
  public final CameraBinding binding;

  public StreamUpdateTask(AtomicBoolean isCancelled, CallContext call, CameraBinding binding) {
    this.isCancelled = isCancelled;
    this.call = call;
    this.binding = binding;
  }

  @Override
  public void run() {
    Integer latest = this.binding.owner.components.streamUpdates.get(
        "androidx.camera.video.VideoCapture.streamUpdate");
    // Comparing an Integer with an int unboxes the Integer, so the values compare numerically. For
    // example, latest 0x1a2b with a call hash of 0x1a2b completes the call, while an older call
    // whose hash no longer matches stays registered and uncompleted.
    if (!this.isCancelled.get() && latest == this.call.hashCode()) {
      this.call.complete(null);
      // Removing itself inside update's loop works because the owner's list is copy-on-write.
      this.binding.owner.streams.remove(this);
    }
  }
}
