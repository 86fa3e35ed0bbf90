/*
 * Subtype of ReplyCallback with no members of its own.
 */
package messaging;

import camerax.pigeon.ReplyCallback;

public interface ListenerSink extends ReplyCallback {}
