/*
 * Holds the CameraRecorder it was created for. The tests expect it to be kept under the create
 * identifier.
 */
package camerax.pigeon;

public class RecorderCallback {
  public final CameraRecorder recorder;

  public RecorderCallback(CameraRecorder recorder) {
    this.recorder = recorder;
  }
}
