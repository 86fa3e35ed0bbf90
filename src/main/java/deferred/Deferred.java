/*
 * Result of an asynchronous step. A listener runs on the given executor once the step is done.
 */
package deferred;

import java.util.concurrent.Executor;

public interface Deferred {
  void addListener(Runnable listener, Executor executor);
}
