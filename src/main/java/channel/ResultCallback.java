/*
 * Receives the reply object for a handled channel message.
 */
package channel;

public interface ResultCallback {
  void reply(Object reply);
}
