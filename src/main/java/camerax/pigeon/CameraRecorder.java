/*
 * Holds the RecorderApi whose instance manager keeps created callbacks. The api may be null.
 */
package camerax.pigeon;

public class CameraRecorder {
  public final RecorderApi api;

  public CameraRecorder(RecorderApi api) {
    this.api = api;
  }
}
