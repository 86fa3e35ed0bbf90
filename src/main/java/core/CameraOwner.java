/*
 * Holds the components and a list of stream update tasks. update runs each registered task once
 * per call.
 */
package core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import video.StreamUpdateTask;

public class CameraOwner {
  public final CameraComponents components = new CameraComponents();
  /**
   * The list is copy-on-write, so tasks can remove themselves during update's loop without a
   * ConcurrentModificationException. The loop sees the snapshot taken when it started.
   */
  public final List<StreamUpdateTask> streams = new CopyOnWriteArrayList<>();

  public void addStream(StreamUpdateTask task) {
    this.streams.add(task);
  }

  public void update() {
    for (StreamUpdateTask task : this.streams) {
      task.run();
    }
  }
}
