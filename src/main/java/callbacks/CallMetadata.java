/*
 * Collects cancel actions for a call. schedule wraps each Runnable so that it runs on its own
 * Executor, and cancel runs every wrapped action in the order it was added.
 */
package callbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class CallMetadata {
  public final List<Runnable> actions = new ArrayList<>();

  public void schedule(Runnable action, Executor executor) {
    this.actions.add(() -> executor.execute(action));
  }

  /**
   * The list is never cleared, so a second cancel dispatches every action again.
   */
  public void cancel() {
    this.actions.forEach(Runnable::run);
  }
}
