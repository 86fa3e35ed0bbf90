/*
 * Immutable holder of a single reply value, which may be null.
 */
package camerax.pigeon;

public class ReplyMessage {
  public final Object value;

  public ReplyMessage(Object value) {
    this.value = value;
  }
}
