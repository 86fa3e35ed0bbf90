/*
 * Wraps the CameraOwner that is shared by stream update tasks and by their cancel actions.
 */
package core;

public class CameraBinding {
  public final CameraOwner owner;

  public CameraBinding(CameraOwner owner) {
    this.owner = owner;
  }
}
