/*
 * Receives a channel message and replies through the given ResultCallback.
 */
package messaging;

import channel.ResultCallback;

public interface MessageSink {
  void onMessage(Object message, ResultCallback callback);
}
