/*
 * Receives the WrappedResult of a new-instance call, which holds either a plain value or a
 * WrappedError.
 */
package camerax.pigeon;

import outcome.WrappedResult;

public interface NewInstanceCallback {
  void onResult(WrappedResult result);
}
