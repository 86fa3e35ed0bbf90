/*
 * A stream whose release sets released and returns a Deferred that is already complete.
 */
package core;

import deferred.Deferred;
import immediate.EmptyDisposable;

public class StreamHolder {
  public boolean released;

  public Deferred release() {
    this.released = true;
    return EmptyDisposable.INSTANCE;
  }
}
