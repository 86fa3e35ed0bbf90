/*
 * A CompletableFuture of Object that also carries the CallMetadata given at construction, which
 * may be null.
 */
package callbacks;

import java.util.concurrent.CompletableFuture;

public class CallContext extends CompletableFuture<Object> {
  public final CallMetadata metadata;

  public CallContext(CallMetadata metadata) {
    this.metadata = metadata;
  }
}
