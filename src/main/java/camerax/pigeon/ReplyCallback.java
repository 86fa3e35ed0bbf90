/*
 * Receives a raw reply object sent back over a channel.
 */
package camerax.pigeon;

public interface ReplyCallback {
  void onReply(Object reply);
}
