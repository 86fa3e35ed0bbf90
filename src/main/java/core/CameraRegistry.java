/*
 * Shared shutdown bookkeeping, guarded by lock: streams by name in insertion order, the streams
 * still closing, and the pending shutdown Deferred with its CompletableTask. ReleaseCallback
 * clears the last two once closing is empty.
 */
package core;

import completion.CompletableTask;
import deferred.Deferred;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CameraRegistry {
  public final Object lock = new Object();
  public final Map<String, StreamHolder> streams = new LinkedHashMap<>();
  public final Set<StreamHolder> closing = new HashSet<>();
  public Deferred pendingShutdown;
  public CompletableTask shutdownTask;
}
