/*
 * Immutable error report that carries only a message string.
 */
package core;

public class ErrorEvent {
  public final String message;

  public ErrorEvent(String message) {
    this.message = message;
  }
}
