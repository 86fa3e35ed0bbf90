/*
 * Resolver for CompletableTask.create. Under the registry lock it stores the new task as
 * shutdownTask, so ReleaseCallback can complete it once the last closing stream is removed.
 */
package tasks;

import completion.CompletableTask;
import core.CameraRegistry;
import java.util.function.Consumer;

public class ReleaseTask implements Consumer<CompletableTask> {
  public final int kind;
  public final CameraRegistry registry;

  public ReleaseTask(int kind, CameraRegistry registry) {
    this.kind = kind;
    this.registry = registry;
  }

  @Override
  public void accept(CompletableTask task) {
    synchronized (this.registry.lock) {
      this.registry.shutdownTask = task;
    }
  }
}
