/*
 * Cancel action for one stream update task. run sets the task's shared cancel flag and removes the
 * task from the binding's owner, so a later update neither sees it nor completes it.
 */
package scheduling;

import core.CameraBinding;
import java.util.concurrent.atomic.AtomicBoolean;
import video.StreamUpdateTask;

public class ScheduledAction implements Runnable {
  public final AtomicBoolean isCancelled;
  public final CameraBinding binding;
  public final StreamUpdateTask consumer;
  public final int kind;

  public ScheduledAction(AtomicBoolean isCancelled, CameraBinding binding, StreamUpdateTask consumer,
      int kind) {
    this.isCancelled = isCancelled;
    this.binding = binding;
    this.consumer = consumer;
    this.kind = kind;
  }

  @Override
  public void run() {
    // The flag is set first so that it also stops the task when update is already looping over a
    // snapshot that still holds it.
    this.isCancelled.set(true);
    this.binding.owner.streams.remove(this.consumer);
  }
}
