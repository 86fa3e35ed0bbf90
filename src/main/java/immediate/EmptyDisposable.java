/*
 * A Deferred that is always done: each listener runs at once on its executor.
 */
package immediate;

import deferred.Deferred;
import java.util.concurrent.Executor;

public enum EmptyDisposable implements Deferred {
  INSTANCE;

  @Override
  public void addListener(Runnable listener, Executor executor) {
    executor.execute(listener);
  }
}
