/*
 * Hands the message's value straight to the callback on the calling thread.
 */
package camerax.pigeon;

public class ReplySender {
  public static void send(ReplyMessage message, ReplyCallback callback) {
    callback.onReply(message.value);
  }
}
