/*
 * A completion signal that implements Deferred. A listener added before complete is queued
 * together with its executor, and complete marks the task done and dispatches each queued
 * listener. A listener added after completion runs at once. create hands the new task to a
 * resolver before returning it, so the resolver can store it before anyone waits on it.
 */
package completion;

import deferred.Deferred;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class CompletableTask implements Deferred {
  private final List<Runnable> listeners = new ArrayList<>();
  private boolean completed;

  public static CompletableTask create(Consumer<CompletableTask> resolver) {
    CompletableTask task = new CompletableTask();
    resolver.accept(task);
    return task;
  }

  @Override
  public synchronized void addListener(Runnable listener, Executor executor) {
    // Once the task is completed, a listener runs immediately on its executor instead of being
    // queued.
    if (this.completed) {
      executor.execute(listener);
    } else {
      this.listeners.add(() -> executor.execute(listener));
    }
  }

  /**
   * Both methods are synchronized, so with a direct executor the listeners run while holding this
   * task's monitor. The queue is kept, so a second complete dispatches every listener again.
   */
  public synchronized void complete() {
    this.completed = true;
    this.listeners.forEach(Runnable::run);
  }
}
