/*
 * Runs after one stream finishes releasing. Under the registry lock it drops that stream from the
 * closing set, and when the set becomes empty it completes the shared shutdown task and clears
 * both shutdown fields.
 */
package com.antonkarpenko.ffmpegkit;

import core.CameraRegistry;
import core.StreamHolder;

public class ReleaseCallback implements Runnable {
  public final int kind;
  public final CameraRegistry registry;
  public final StreamHolder stream;

  public ReleaseCallback(int kind, CameraRegistry registry, StreamHolder stream) {
    this.kind = kind;
    this.registry = registry;
    this.stream = stream;
  }

  @Override
  public void run() {
    synchronized (this.registry.lock) {
      this.registry.closing.remove(this.stream);
      // Only the last stream to finish completes the task, so its listeners fire once, after every
      // release. shutdownTask must already be set before this last removal.
      if (this.registry.closing.isEmpty()) {
        this.registry.shutdownTask.complete();
        // Both fields are cleared after completion, so a later shutdown starts from a fresh task
        // and a fresh pendingShutdown.
        this.registry.shutdownTask = null;
        this.registry.pendingShutdown = null;
      }
    }
  }
}
