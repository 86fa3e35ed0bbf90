/*
 * Holds one result value, such as plain data or a WrappedError.
 */
package outcome;

public class WrappedResult {
  public final Object value;

  public WrappedResult(Object value) {
    this.value = value;
  }
}
