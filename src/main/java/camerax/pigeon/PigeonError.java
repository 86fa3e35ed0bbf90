/*
 * Unchecked error carrying a code, a message and details. The message also goes to
 * RuntimeException, so getMessage returns it.
 */
package camerax.pigeon;

public class PigeonError extends RuntimeException {
  public final String code;
  public final String message;
  public final Object details;

  public PigeonError(String code, String message, Object details) {
    super(message);
    this.code = code;
    this.message = message;
    this.details = details;
  }
}
