/*
 * Callback that takes a CallContext and returns an Object result.
 */
package callbacks;

public interface MessageHandler {
  Object handleCall(CallContext call);
}
