/*
 * Wraps a Throwable so that it can travel as the value of a WrappedResult.
 */
package outcome;

public class WrappedError {
  public final Throwable exception;

  public WrappedError(Throwable exception) {
    this.exception = exception;
  }
}
